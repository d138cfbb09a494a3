/*
 * Save As... action that, like plain save, locks the controller, runs saveAs on a later
 * event-queue turn and unlocks in a finally block. It has no shortcut and starts disabled.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SaveAsAction extends AbstractAction {
	public SaveAsAction() {
		putValue(Action.NAME, "Save As...");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().saveAs();
				} finally {
					App.getInstance().getController().unlock();
				}
			}
		});
	}
}
