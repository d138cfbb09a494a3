/*
 * Menu action that opens the editor for all sender profiles through the sender controller; it
 * starts disabled.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditProfilesAction extends AbstractAction {
	Application application;
	
	public EditProfilesAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Edit Profiles");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/form_blue.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The sender model stays locked from the click until the deferred editProfiles call
		// returns or throws, and the finally block always releases it.
		application.getModel().getSenderModel().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {	
					application.getController().getSenderController().editProfiles();
				} finally {
					application.getModel().getSenderModel().setLocked(false);
				}						
			}
		});		
	}
}
