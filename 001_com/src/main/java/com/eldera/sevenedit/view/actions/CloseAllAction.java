/*
 * Backs "Close All": the click locks the controller, then a task queued with invokeLater calls
 * closeAll and unlocks in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class CloseAllAction extends AbstractAction{
	
	public CloseAllAction(){
		putValue(Action.NAME, "Close All");
		// Starts disabled; ActionManager.refresh() enables it under the same open-document
		// condition as Close.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		((ControllerImpl)Application.getInstance().getController()).lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					((ControllerImpl)Application.getInstance().getController()).closeAll();
				} finally {
					((ControllerImpl)Application.getInstance().getController()).unlock();
				}
			}
		});
		
	}

}
