/*
 * Import action, enabled at start, that locks the controller on click, runs importFile on a later
 * event-thread turn, and unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ImportFileAction extends AbstractAction {
	public ImportFileAction() {
		putValue(NAME, "Import File...");
		putValue(SMALL_ICON, ResourceManager.getIcon("document_into.png"));
	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().importFile();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	/**
	 * Each of the three calls above does its own lookup through the application singleton.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
