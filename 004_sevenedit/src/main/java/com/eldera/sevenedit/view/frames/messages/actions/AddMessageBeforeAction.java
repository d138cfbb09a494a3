/*
 * On a click, locks the frame's controller, then runs its addMessageBefore in a later
 * event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import ua.net.tortalin.swing.BusyAction;

public class AddMessageBeforeAction extends BusyAction {

	MessagesFrame frame;
	
	public AddMessageBeforeAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Add Message (before)");
	}

	@Override
	public void busyActionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// The lock is taken before queuing, so it is held while the task waits; finally releases
		// it even on an exception.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().addMessageBefore();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}
	
}
