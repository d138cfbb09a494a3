/*
 * Navigation action with a go-to-end icon that follows the First Message pattern: it locks the
 * controller, defers lastMessage with invokeLater, and unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class LastMessageAction extends AbstractAction {
	public LastMessageAction() {
		putValue(NAME, "Last Message");
		putValue(SMALL_ICON, ResourceManager.getIcon("navigate_end.png"));
	}
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().lastMessage();
				} finally {
					// Releasing the lock in finally keeps the controller from staying locked if
					// lastMessage throws.
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
