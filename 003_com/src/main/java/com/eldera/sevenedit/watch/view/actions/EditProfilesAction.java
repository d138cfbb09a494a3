/*
 * Action labelled Edit Profiles that starts the watch controller's profile editing.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class EditProfilesAction extends AbstractAction {

	Application application;		
	
	public EditProfilesAction(Application application) {	
		this.application = application;				
		putValue(NAME, "Edit Profiles");		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/form_blue.png"));        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// The controller is locked at once and the work runs later on the event thread, so the
		// lock is held from the click until editProfiles ends. finally releases it even if that
		// call throws.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().editProfiles();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
		
        
	}
	

		
}
