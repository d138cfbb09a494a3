/*
 * Defines the "Add Message..." action, which starts disabled. A click locks the shared controller
 * at once and queues addMessage with invokeLater. Unlock sits in a finally block, so the lock is
 * released even if adding throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddMessageAction extends AbstractAction {
	public AddMessageAction() {
		putValue(AbstractAction.NAME, "Add Message...");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message_add.gif"));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().addMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
