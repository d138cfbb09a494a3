/*
 * Action labelled Show In Editor that calls the watch controller's showInEditor.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowInEditorAction extends AbstractAction {

	Application application;		
	
	public ShowInEditorAction(Application application) {	
		this.application = application;				
		
		putValue(NAME, "Show In Editor");
		
        putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window_edit.png"));
        
	}

	public void actionPerformed(ActionEvent e) {
		
		this.application.getController().lock();
		
		// Locks now and runs showInEditor later on the event thread. finally unlocks even when
		// that call fails, so the controller is not left locked.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getWatchController().showInEditor();
				} finally {
					application.getController().unlock();
				}				
			}
			
		});
    
	}
	

		
}
