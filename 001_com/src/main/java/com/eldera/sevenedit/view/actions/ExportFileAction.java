/*
 * Export action that starts disabled. It wraps the controller's exportFile in a lock taken on
 * click and released in finally after the deferred call.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExportFileAction extends AbstractAction {
	public ExportFileAction() {
		putValue(NAME, "Export File...");
		putValue(SMALL_ICON, ResourceManager.getIcon("document_out.png"));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().exportFile();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	/**
	 * Fetched afresh from the application singleton on every call; nothing is cached in the
	 * action.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
