/*
 * Navigation action with a right-arrow icon that locks the controller, runs nextMessage on a later
 * event-thread turn, and unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NextMessageAction extends AbstractAction {
	public NextMessageAction() {
		putValue(NAME, "Next Message");
		putValue(SMALL_ICON, ResourceManager.getIcon("navigate_right.png"));
	}
	public void actionPerformed(ActionEvent e) {
		// The lock is taken before queuing, so it is already held during the wait before
		// nextMessage runs.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().nextMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
