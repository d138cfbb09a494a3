/*
 * Menu action that asks the sender controller to remove the currently selected task; it is enabled
 * from the start.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveSelectedTaskAction extends AbstractAction {
	Application application;
	
	public RemoveSelectedTaskAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Remove Task");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove_line.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Calls the controller directly, with no lock, so whatever the controller does happens
		// during the click itself.
		application.getController().getSenderController().removeTask();
	}
}
