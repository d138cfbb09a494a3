/*
 * Action labelled Refresh that asks the watch controller to refresh immediately.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RefreshAction extends AbstractAction {

	Application application;		
	
	public RefreshAction(Application application) {	
		this.application = application;				
		
		putValue(NAME, "Refresh");
		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/refresh.png"));
        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// The lock is taken before the refresh is queued for the event thread and is released in
		// finally, so an exception in refreshNow cannot leave the controller locked.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().refreshNow();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
		
        
	}
	

		
}
