/*
 * Swing action labelled "Edit Profiles" that starts disabled; when fired, it runs the validator
 * controller's profile editing on a later event-queue pass while the validator model is marked
 * locked.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditProfilesAction extends AbstractAction {
	Application application;

	public EditProfilesAction(Application application) {
		super();

		this.application = application;
		putValue(Action.NAME, "Edit Profiles");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("form_blue.png"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This locks the validator model, not the controller. The finally block clears the flag
		// whether or not editProfiles completes normally.
		application.getModel().getValidatorModel().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().editProfiles();
				} finally {
					application.getModel().getValidatorModel().setLocked(false);
				}
			}
		});		
	}

}
