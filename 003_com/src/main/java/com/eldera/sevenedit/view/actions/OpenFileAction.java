/*
 * Defines the "Open File..." action with a Ctrl+O accelerator; it is enabled from the start, so
 * the shortcut works at once. A click locks the controller and queues openFile with invokeLater,
 * unlocking in a finally block so a failed or cancelled open still releases the lock.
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

public class OpenFileAction extends AbstractAction {
	public OpenFileAction() {
		putValue(AbstractAction.NAME, "Open File...");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/file-open.png"));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().openFile();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	/**
	 * Fetches the controller on every call rather than caching it, so lock, openFile and unlock
	 * each use the instance Application holds at that moment.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}
}
