/*
 * Menu action that starts sending messages through the sender controller; it starts disabled.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SendMessagesAction extends AbstractAction {
	Application application;
	
	public SendMessagesAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Send Messages...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/media_play_green.png"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Locks the whole application controller, not just the sender model, then runs send later
		// on the Swing thread; the finally block unlocks it even if send throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getSenderController().send();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}
}
