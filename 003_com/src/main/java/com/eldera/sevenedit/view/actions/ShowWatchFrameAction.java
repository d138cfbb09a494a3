/*
 * Defines the Watch action, which calls showWatch on the controller straight from the handler,
 * with no lock and no deferral to the event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowWatchFrameAction extends AbstractAction {

	public ShowWatchFrameAction() {
		putValue(NAME, "Watch");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/watch.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showWatch();
	}

}
