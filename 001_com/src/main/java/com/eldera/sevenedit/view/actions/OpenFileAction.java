/*
 * Ctrl+O open action, enabled at start. It locks the controller on click, defers openFile with
 * invokeLater so the click handler returns first, and unlocks in finally after openFile returns or
 * throws.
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

public class OpenFileAction extends AbstractAction {
	public OpenFileAction() {
		putValue(NAME, "Open File...");
		putValue(SMALL_ICON, ResourceManager.getIcon("file-open.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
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
	 * Not cached; the lock, open and unlock steps each look the controller up again.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}
}
