/*
 * Starts the controller's editBatchProperties on a later Swing event. The controller is locked on
 * the click and unlocked in finally, and Actions enables this action whenever a document is
 * active.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class BatchPropertiesAction extends AbstractAction{

	public BatchPropertiesAction(){
		putValue(NAME, "Batch...");
	}
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().editBatchProperties();
				}finally {
					App.getInstance().getController().unlock();
				}
			}
		});
		
	}

}
