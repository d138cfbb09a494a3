/*
 * Action that opens the registration dialog. It locks the controller, shows the dialog later on
 * the event queue, and unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RegisterAction extends AbstractAction {

	public RegisterAction() {
		super();
		
		putValue(NAME, "Register...");
	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The finally block keeps the controller from staying locked if
				// showRegistrationDialog throws.
				try {
					getController().showRegistrationDialog();
				} finally {
					getController().unlock();
				}
			}		
		});
	}

	private ControllerImpl getController() {		
		return Application.getInstance().getController();
	}
}
