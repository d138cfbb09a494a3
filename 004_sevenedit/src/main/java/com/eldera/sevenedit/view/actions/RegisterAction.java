/*
 * Action labelled Register... that opens the registration dialog through the controller, with the
 * controller locked from the click until the dialog call returns.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RegisterAction extends AbstractAction {
	public RegisterAction() {
		putValue(Action.NAME, "Register...");
	}
	
	public void actionPerformed(ActionEvent event) {
		// Locks immediately and defers the dialog with invokeLater; the finally block below
		// releases the lock even if the dialog call throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().showRegistrationDialog();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Resolves the controller through the App singleton on every call instead of caching it.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}
}
