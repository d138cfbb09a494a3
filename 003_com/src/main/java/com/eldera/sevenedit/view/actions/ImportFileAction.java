/*
 * Defines the "Import File..." action, which is enabled from the start. A click locks the
 * controller and queues importFile with invokeLater. The finally block unlocks even if the import
 * throws.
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
		putValue(AbstractAction.NAME, "Import File...");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document_into.png"));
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
	 * Fetches the controller on every call rather than caching it, so lock, import and unlock each
	 * use the instance Application holds at that moment.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
