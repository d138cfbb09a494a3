/*
 * Action labelled Overview that calls the watch controller's overview.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class OverviewAction extends AbstractAction {

	Application application;		
	
	public OverviewAction(Application application) {	
		this.application = application;				
		
		putValue(NAME, "Overview");
		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view.png"));
        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// The controller stays locked from the click until overview finishes on the event thread,
		// and finally releases the lock on every exit.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().overview();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
		
        
	}
	

		
}
