/*
 * Navigation action with a go-to-beginning icon that locks the controller, defers firstMessage
 * through invokeLater, and unlocks in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class FirstMessageAction extends AbstractAction {
	public FirstMessageAction() {
		putValue(NAME, "First Message");
		putValue(SMALL_ICON, ResourceManager.getIcon("navigate_beginning.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// Locking before queuing covers the gap until the deferred call runs, not only the call
		// itself.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().firstMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
