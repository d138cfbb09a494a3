/*
 * Swing action that opens the receiver profile editor. It locks the receiver model, then runs the
 * controller's editProfile later on the event dispatch thread and unlocks afterwards.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Edit selected profile
 *
 */
public class EditProfileAction extends AbstractAction {
	
	Application application;

	public EditProfileAction(Application application) {
		super();		
		this.application = application;
		putValue(Action.NAME,"Edit Receiver Profile...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));
		// The action starts disabled, so it does nothing until other code calls setEnabled(true).
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// Lock controls
		application.getModel().getReceiverModel().setLocked(true);
		// Run later on the Swing event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The unlock sits in finally so the receiver model is released even if
					// editProfile throws.
					application.getController().getReceiverController().editProfile();
				} finally {
					// Unlock controls
					application.getModel().getReceiverModel().setLocked(false);
				}
			}
		});
	}

}
