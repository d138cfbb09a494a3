/*
 * Save action bound to Ctrl+S. It locks the controller, runs save later on the Swing event queue,
 * and unlocks in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SaveAction extends AbstractAction {

	public SaveAction() {
		super();
		
		putValue(NAME, "Save");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		// Disabled on creation; it stays inactive until enabled from outside.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The finally block releases the lock even when save throws.
				try {
					Application.getInstance().getController().save();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});		
	}
}
