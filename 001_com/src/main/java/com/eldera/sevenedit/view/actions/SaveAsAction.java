/*
 * Save-as action with no shortcut. It locks the controller, defers saveAs with invokeLater, and
 * unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveAsAction extends AbstractAction {

	public SaveAsAction() {
		super();
		
		putValue(NAME, "Save As...");
		// Starts disabled until enabled from outside.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().saveAs();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});		
	}
}
