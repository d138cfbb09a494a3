/*
 * Defines the "Compare With..." action, which is enabled from the start. A click locks the
 * controller right away and queues compareDocumentWithDocument with invokeLater. The finally block
 * unlocks whether or not the comparison throws, keeping each lock paired with exactly one unlock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CompareDocumentWithDocumentAction extends AbstractAction {
	public CompareDocumentWithDocumentAction() {
		putValue(AbstractAction.NAME, "Compare With...");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/diff_tool.png"));
	}

	public void actionPerformed(ActionEvent e) {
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
