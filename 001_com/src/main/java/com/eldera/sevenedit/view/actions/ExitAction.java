/*
 * Exit action with mnemonic X that defers the controller's exit call to a later event-thread turn
 * while the controller is locked.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExitAction extends AbstractAction {
	public ExitAction() {
		putValue(NAME, "Exit");
		putValue(MNEMONIC_KEY, KeyEvent.VK_X);
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().exit();
				} finally {
					// Runs whether exit returns normally or throws.
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
	
}
