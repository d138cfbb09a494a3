/*
 * Action that asks the frame's controller to add a message, keeping the controller locked from the
 * click until the deferred add finishes.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import ua.net.tortalin.swing.BusyAction;

public class AddMessageAction extends BusyAction {

	MessagesFrame frame;
	
	public AddMessageAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Add Message");
		this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
	}
	
	@Override
	public void busyActionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// The add runs in a later event-dispatch turn, after this handler returns; finally unlocks
		// even if addMessage throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().addMessage();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
