/*
 * Backs the "Add Message..." command: the click locks the controller, then queues the controller's
 * addMessage call on the Swing event queue and unlocks in a finally block once it has run.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddMessageAction extends AbstractAction{
	
	public AddMessageAction(){
		putValue(Action.NAME, "Add Message...");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("message_add.gif"));
		// Starts disabled; ActionManager.refresh() enables the shared ADD_MESSAGE instance once a
		// document is open outside the VIEWER edition.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		((ControllerImpl)Application.getInstance().getController()).lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					((ControllerImpl)Application.getInstance().getController()).addMessage();
				} finally {
					((ControllerImpl)Application.getInstance().getController()).unlock();
				}
			}
		});
		
	}

}
