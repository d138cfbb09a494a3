/*
 * Action labelled "Document..." that runs the controller's copyMessageToDocument on a later
 * event-thread turn. The controller is locked at click time and unlocked in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CopyMessageToDocument extends AbstractAction {
	public CopyMessageToDocument() {
		putValue(NAME, "Document...");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().copyMessageToDocument();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
