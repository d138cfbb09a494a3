/*
 * Defines the action that opens content from the clipboard, bound to Ctrl+Shift+B. Its handler
 * locks the controller, then defers the clipboard open to the Swing event queue so actionPerformed
 * returns before the open runs.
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
		putValue(NAME, "Open from Clipboard...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/open-clipboard.gif"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The finally block releases the lock even when openFromClipboard throws, so each
				// lock stays paired with exactly one unlock.
				try {
					getController().openFromClipboard();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
