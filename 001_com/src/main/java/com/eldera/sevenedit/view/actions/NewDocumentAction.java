/*
 * Ctrl+N new-document action that starts disabled. A click locks the controller, queues
 * newDocument with invokeLater, and unlocks in finally once that call returns or throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class NewDocumentAction extends AbstractAction {
	public NewDocumentAction() {
		putValue(NAME, "New...");
		putValue(SMALL_ICON, ResourceManager.getIcon("document_new.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
		// While the action is disabled, neither Ctrl+N nor any bound button or menu item can fire
		// it.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().newDocument();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	/**
	 * Looked up afresh on every call.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
