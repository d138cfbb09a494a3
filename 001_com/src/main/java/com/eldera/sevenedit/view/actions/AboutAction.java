/*
 * Runs the controller's about step for the "About" entry, locking the controller on the click and
 * deferring the call with invokeLater.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AboutAction extends AbstractAction{
	
	public AboutAction(){
		putValue(Action.NAME, "About");
	}

	public void actionPerformed(ActionEvent e) {
		// Locked here and released only in the queued task's finally, so the lock covers the
		// deferred call even if about() throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					getController().about();
				}finally{
					getController().unlock();
				}
			}
		});
	}
	
	private ControllerImpl getController(){
		return (ControllerImpl)Application.getInstance().getController();
	}

}
