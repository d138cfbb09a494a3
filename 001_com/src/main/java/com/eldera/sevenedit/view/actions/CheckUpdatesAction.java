/*
 * Runs the controller's checkUpdates for the "Check for Updates" entry, deferred with invokeLater,
 * while the controller stays locked from the click until the call finishes or throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class CheckUpdatesAction extends AbstractAction{
	
	public CheckUpdatesAction(){
		putValue(Action.NAME, "Check for Updates");
	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					getController().checkUpdates();
				}finally{
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Fetched anew on every call instead of being kept in a field.
	 */
	private ControllerImpl getController(){
		return (ControllerImpl)Application.getInstance().getController();
	}

}
