/*
 * Locks the controller, queues gotoLine with invokeLater, and unlocks in finally. The controller
 * comes from the application singleton each time it is needed.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 *	Goto Line Action
 */
public class GotoLineAction extends AbstractAction{
	
	public GotoLineAction(){
		putValue(NAME, "Goto Line...");
		
	}
	

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().gotoLine();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
