/*
 * Print action bound to Ctrl+P, with P as its mnemonic. It follows the lock-then-defer pattern:
 * lock the controller, run print later on the event queue, then unlock whatever the outcome.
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

public class PrintAction extends AbstractAction {

	public PrintAction() {
		super();
		putValue(NAME, "Print");
		putValue(SMALL_ICON, ResourceManager.getIcon("printer3.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
		// Starts disabled; it cannot be used until it is enabled from outside.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Because the unlock is in finally, an exception thrown by print still releases
				// the controller.
				try {
					getController().print();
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
