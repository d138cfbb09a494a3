/*
 * Action labelled Remove that calls the watch controller's removeWatches.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveWatchesAction extends AbstractAction {

	Application application;		
	
	public RemoveWatchesAction(Application application) {	
		this.application = application;				
		
		putValue(NAME, "Remove");
		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove.png"));
        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// The lock covers the whole span from the click until removeWatches returns or throws,
		// because finally runs the unlock in the deferred task.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().removeWatches();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
		
        
	}
	

		
}
