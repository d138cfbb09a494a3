/*
 * Menu action that asks the sender controller to remove every completed task; unlike the editing
 * actions, it is enabled from the start.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveCompletedTasksAction extends AbstractAction {
	Application application;
	
	public RemoveCompletedTasksAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Remove Completed Tasks");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove_finished.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the calling thread at once, with no lock and no deferral.
		application.getController().getSenderController().removeCompletedTasks();
	}
}
