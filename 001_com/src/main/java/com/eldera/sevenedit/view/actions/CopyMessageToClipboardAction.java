/*
 * Clipboard action that starts disabled and hands copyMessageToClipboard to the shared controller.
 * The controller lock is held from the click until the deferred copy finishes.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CopyMessageToClipboardAction extends AbstractAction {
	public CopyMessageToClipboardAction() {
		putValue(NAME, "Clipboard");
		putValue(SMALL_ICON, ResourceManager.getIcon("copy.png"));
		// A disabled action cannot be fired from any button or menu item bound to it until
		// setEnabled(true) is called.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().copyMessageToClipboard();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
