/*
 * Action labelled Show In Structure that calls the watch controller's showInMessage.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowInMessageAction extends AbstractAction {

	Application application;		
	
	public ShowInMessageAction(Application application) {	
		this.application = application;				
		
		putValue(NAME, "Show In Structure");
		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/text_tree.png"));
        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// The controller is locked immediately, and the deferred task unlocks it in finally
		// whether showInMessage returns normally or throws.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().showInMessage();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
        
	}
	

		
}
