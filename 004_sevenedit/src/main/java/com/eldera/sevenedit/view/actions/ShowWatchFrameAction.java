/*
 * Action labelled Watch, with a watch icon, that asks the controller to show the watch frame.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowWatchFrameAction extends AbstractAction {
	public ShowWatchFrameAction() {
		putValue(Action.NAME, "Watch");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.WATCH));			
	}

	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().showWatch();
	}
}
