/*
 * Menu action that opens the watch frame and then calls WatchHelper to add a watch from the
 * editor.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.watch.WatchHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddWatchAction extends AbstractAction {

	Document view;
	
	public AddWatchAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Add Watch...");
		// Stays disabled until DocumentActionManager.refresh finds an MField at the editor caret.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getView().showWatchFrame();
		new WatchHelper(App.getInstance()).addWatchFromEditor();
	}


}
