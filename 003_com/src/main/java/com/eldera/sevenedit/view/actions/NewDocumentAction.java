/*
 * Defines the "New..." action with a Ctrl+N accelerator; it starts disabled, so the shortcut does
 * nothing until the action is enabled. A click locks the controller and queues newDocument with
 * invokeLater, unlocking in a finally block so a failure while creating the document still
 * releases the lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class NewDocumentAction extends AbstractAction {
	public NewDocumentAction() {
		putValue(AbstractAction.NAME, "New...");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document_new.png"));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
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
	 * Fetches the controller on every call rather than caching it, so lock, newDocument and unlock
	 * each use the instance Application holds at that moment.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
