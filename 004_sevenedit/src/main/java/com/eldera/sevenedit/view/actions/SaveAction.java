/*
 * Save action bound to Ctrl+S that locks the controller, saves on a later event-queue turn and
 * then unlocks.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SaveAction extends AbstractAction {
	public SaveAction() {
		putValue(Action.NAME, "Save");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		// Starts disabled; it cannot fire until other code enables it.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		// The lock comes before invokeLater, so it is already held when the deferred save begins.
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().save();
				} finally {
					App.getInstance().getController().unlock();
				}
			}
		});
	}
}
