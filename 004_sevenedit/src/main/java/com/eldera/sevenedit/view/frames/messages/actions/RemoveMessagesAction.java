/*
 * Action labelled "Remove" with a remove icon; a click locks the frame's controller, then
 * removeMessages runs in a later event-dispatch turn before unlocking.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import ua.net.tortalin.swing.BusyAction;

public class RemoveMessagesAction extends BusyAction {

	MessagesFrame frame;
	
	public RemoveMessagesAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Remove");
		this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
	}
	
	@Override
	public void busyActionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// The lock is taken before queuing, so it is held while the task waits; finally releases
		// it even if removeMessages throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().removeMessages();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
