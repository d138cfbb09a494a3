/*
 * Action labelled Export List... that asks the watch controller to save the current watch list.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExportWatchListAction extends AbstractAction {

	Application application;		
	
	public ExportWatchListAction(Application application) {	
		this.application = application;				
		
		putValue(NAME, "Export List...");
		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save.png"));
        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// The lock is taken now and the save is queued on the event thread. finally unlocks the
		// controller whether or not saveWatchList throws.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().saveWatchList();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
		
        
	}
	

		
}
