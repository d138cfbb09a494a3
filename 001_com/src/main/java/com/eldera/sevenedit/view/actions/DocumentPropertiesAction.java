/*
 * Locks the controller at once, then defers editDocumentProperties through invokeLater so the
 * click handler returns first. It unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class DocumentPropertiesAction extends AbstractAction {
	public DocumentPropertiesAction() {
		putValue(NAME, "Document Properties");
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().editDocumentProperties();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
	
}
