/*
 * Defines the Settings action, which has no accelerator. It locks the controller and defers
 * showSettingsDialog to the Swing event queue so the click handler returns before the dialog code
 * runs.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SettingsAction extends AbstractAction {

	public SettingsAction() {
		putValue(NAME, "Settings...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/wrench.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Because unlock is in finally, an exception while showing the dialog still
				// releases the lock.
				try {
					getController().showSettingsDialog();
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
