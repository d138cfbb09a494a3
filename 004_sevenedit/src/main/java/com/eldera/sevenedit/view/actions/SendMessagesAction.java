/*
 * Send Messages... action with an export icon that locks the controller, calls sendMessages on a
 * later event-queue turn and unlocks afterwards.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SendMessagesAction extends AbstractAction {
	public SendMessagesAction() {
		putValue(Action.NAME, "Send Messages...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EXPORT));			
		// Created disabled; it needs other code to enable it first.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// Locking before invokeLater means the controller is already locked while the deferred
		// send is queued.
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().sendMessages();
				} finally {
					App.getInstance().getController().unlock();
				}
			}
		});
	}
}
