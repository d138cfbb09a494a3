/*
 * Swing action that forwards a click to the receiver controller's removeTask. Which task is
 * removed is decided by the controller, not by this action.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes selected task from the list
 *
 */
public class RemoveSelectedTaskAction extends AbstractAction {

	Application application;  
	
	/**
	 * Constructor
	 */
	public RemoveSelectedTaskAction(Application application) {
		super();
		this.application = application;
		
		putValue(AbstractAction.NAME, "Remove Task");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove_line.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// The call runs directly, with no lock and no invokeLater.
		application.getController().getReceiverController().removeTask();
	}

}
