/*
 * Action that locks the validator model, queues the controller's editProfiles for a later
 * event-dispatch pass, and unlocks the model when that call ends.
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
		this.application = application;
		putValue(Action.NAME, "Edit Profiles");
		putValue(
				Action.SMALL_ICON,
				ResourceManager
						.getImageIcon("/com/eldera/sevenedit/resources/form_blue.png"));
		// Starts disabled, so the button does nothing until setEnabled(true) is called.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		application.getModel().getValidatorModel().setLocked(true);
		// The lock is held from the click until the queued task ends, and the finally block
		// releases it even if editProfiles throws.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try {
				application.getController().getValidatorController().editProfiles();
				} finally {
					application.getModel().getValidatorModel().setLocked(false);
				}
			}
		});
	}

}
