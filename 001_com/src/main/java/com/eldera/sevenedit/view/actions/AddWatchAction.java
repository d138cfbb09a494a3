/*
 * Backs "Add to Watch List" by locking the controller on the click and running its addWatch call
 * later on the event queue, unlocking in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddWatchAction  extends AbstractAction{
	
	public AddWatchAction(){
		// ActionManager.refresh() decides its enabled state, requiring an open document with at
		// least one message.
		putValue(Action.NAME, "Add to Watch List");
	}

	public void actionPerformed(ActionEvent e) {
		((ControllerImpl)Application.getInstance().getController()).lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					((ControllerImpl)Application.getInstance().getController()).addWatch();
				} finally {
					((ControllerImpl)Application.getInstance().getController()).unlock();
				}
			}
		});
		
	}

}
