/*
 * Defines the "Export File..." action, which starts disabled. A click locks the controller and
 * queues exportFile with invokeLater, unlocking in a finally block so a failed export still
 * releases the lock.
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
		putValue(AbstractAction.NAME, "Export File...");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document_out.png"));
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
	 * Fetches the controller on every call rather than caching it, so lock, export and unlock each
	 * use whatever instance Application holds at that moment.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
