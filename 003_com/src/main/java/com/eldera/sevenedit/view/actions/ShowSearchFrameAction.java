/*
 * Defines the Search action, which calls showSearchFrame on the controller directly in the
 * handler, without locking or deferring to the event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSearchFrameAction extends AbstractAction {

	public ShowSearchFrameAction() {
		putValue(NAME, "Search");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showSearchFrame();
	}

}
