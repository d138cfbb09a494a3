/*
 * Swing action that asks the receiver controller to drop finished tasks from its list. The
 * constructor only sets the label and icon; the button stays enabled by default.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes completed tasks from the list
 *
 */
public class RemoveCompletedTasksAction extends AbstractAction {

	Application application;  
	
	/**
	 * Constructor
	 */
	public RemoveCompletedTasksAction(Application application) {
		super();
		this.application = application;
		
		putValue(AbstractAction.NAME, "Remove Completed Tasks");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove_finished.png"));
		
	}
	
	public void actionPerformed(ActionEvent e) {
		// The call runs at once on the calling thread, with no lock or deferral.
		application.getController().getReceiverController().removeCompletedTasks();
	}

}
