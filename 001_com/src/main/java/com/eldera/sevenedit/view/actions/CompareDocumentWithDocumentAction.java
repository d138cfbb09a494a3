/*
 * Action with a diff icon that runs the controller's compareDocumentWithDocument while the
 * controller is locked.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CompareDocumentWithDocumentAction extends AbstractAction {
	public CompareDocumentWithDocumentAction() {
		putValue(NAME, "Compare With...");
		putValue(SMALL_ICON, ResourceManager.getIcon("diff_tool.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// The lock is taken now, on the event thread, and the comparison runs on a later
		// event-thread turn. The finally block releases the lock even if the comparison throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().compareDocumentWithDocument();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
