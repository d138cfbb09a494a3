/*
 * Starts disabled. Once enabled, a click locks the controller and queues copyMessageToNewDocument
 * with invokeLater, and the finally block unlocks even if that copy throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CopyMessageToNewDocument extends AbstractAction{
	public CopyMessageToNewDocument() {
		putValue(NAME, "Copy to New Document");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().copyMessageToNewDocument();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
