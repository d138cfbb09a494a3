/*
 * Backs the "Batch..." command: the controller is locked on the click and unlocked in a finally
 * block after the queued editBatchProperties call.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class BatchPropertiesAction extends AbstractAction{
	
	public BatchPropertiesAction(){
		// ActionManager.refresh() enables it whenever any document is open, with no edition check.
		putValue(Action.NAME, "Batch...");
	}
	
	public void actionPerformed(ActionEvent evt){
		((ControllerImpl)Application.getInstance().getController()).lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					((ControllerImpl)Application.getInstance().getController()).editBatchProperties();
				} finally {
					((ControllerImpl)Application.getInstance().getController()).unlock();
				}
			}
		});
	}

}
