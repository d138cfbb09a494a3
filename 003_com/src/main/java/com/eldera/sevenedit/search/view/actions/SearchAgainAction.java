/*
 * Action labelled "Search Again" with a refresh icon that delegates to the search controller's
 * searchAgain method, reached through the Application singleton.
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
public class SearchAgainAction extends BusyAction {

	public SearchAgainAction() {
		putValue(Action.NAME, "Search Again");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/refresh.png"));
		// Ctrl+Shift+D, which is SearchAction's Ctrl+D plus Shift, so editing either binding can
		// make them collide.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		Application.getInstance().getController().getSearchController().searchAgain();
	}

}
