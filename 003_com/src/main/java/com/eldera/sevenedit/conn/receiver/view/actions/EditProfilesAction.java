/*
 * Swing action that opens the profile manager. Like the single-profile edit action, it locks the
 * receiver model, defers manageProfiles to the event dispatch thread and always unlocks
 * afterwards.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Manage receiver profiles
 *
 */
public class EditProfilesAction extends AbstractAction {

	Application application;

	public EditProfilesAction(Application application) {
		super();		
		this.application = application;
		putValue(Action.NAME,"Edit Profiles");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/form_blue.png"));
		// The action is disabled when built and has no effect until other code enables it.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// Lock controls
		application.getModel().getReceiverModel().setLocked(true);
		// Run later on the Swing event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The unlock is in finally so a failing manageProfiles cannot leave the
					// receiver model locked.
					application.getController().getReceiverController().manageProfiles();
				} finally {
					// Unlock controls
					application.getModel().getReceiverModel().setLocked(false);
				}
			}
		});
	}

}
