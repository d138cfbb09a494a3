/*
 * Action labelled "Search..." with a find icon that delegates to the search controller's search
 * method, reached through the Application singleton.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.BusyAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class SearchAction extends BusyAction {

	public SearchAction() {
		putValue(Action.NAME, "Search...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
		// Ctrl+D. SearchAgainAction binds the same key with Shift added, so the two shortcuts must
		// change together to stay distinct.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		Application.getInstance().getController().getSearchController().search();
	}

}
