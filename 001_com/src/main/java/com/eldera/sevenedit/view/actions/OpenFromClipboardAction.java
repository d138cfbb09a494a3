/*
 * Menu action that opens a document from the clipboard, bound to Ctrl+Shift+B. It locks the
 * controller on the event thread, then defers the open with invokeLater, so the lock is already
 * held when the work starts.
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

public class OpenFromClipboardAction extends AbstractAction {

	public OpenFromClipboardAction() {
		super();
		putValue(NAME, "Open from Clipboard...");
		putValue(SMALL_ICON, ResourceManager.getIcon("open-clipboard.gif"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
	}
	
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The finally block releases the lock even if openFromClipboard throws, so a
				// failed open cannot leave the controller locked.
				try {
					getController().openFromClipboard();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	/**
	 * Fetches the controller from the application singleton on every call instead of keeping a
	 * reference.
	 */
	private ControllerImpl getController() {		
		return Application.getInstance().getController();
	}
}
