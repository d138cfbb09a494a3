/*
 * Swing action labelled "Edit" that asks the validator controller to edit a profile, holding the
 * application controller lock for the whole deferred call.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditProfileAction extends AbstractAction {
	Application application;

	public EditProfileAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Edit");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is taken before scheduling, and the finally block below releases it even when
		// editProfile throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().editProfile();
				} finally {
					application.getController().unlock();
				}
			}
		});		
	}

}
