/*
 * Menu action that asks the sender controller to stop sending; it is enabled from the start.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class StopSendingAction extends AbstractAction {
	Application application;
	
	public StopSendingAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Stop Sending");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/media_stop_red.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Calls stop at once, with no lock and no deferral.
		application.getController().getSenderController().stop();
	}
}
