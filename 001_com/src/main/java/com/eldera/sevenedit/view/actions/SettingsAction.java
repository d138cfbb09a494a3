/*
 * Action that opens the settings dialog, shown with a wrench icon. It locks the controller, shows
 * the dialog later on the event queue, and always unlocks in finally.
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
		super();
		
		putValue(NAME, "Settings...");
		putValue(SMALL_ICON, ResourceManager.getIcon("wrench.png"));
	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The finally block prevents a stuck lock if showSettingsDialog throws.
				try {
					getController().showSettingsDialog();
				} finally {
					getController().unlock();
				}
			}		
		});
	}

	/**
	 * Fetches the controller from the application singleton on each call.
	 */
	private ControllerImpl getController() {		
		return Application.getInstance().getController();
	}
}
