/*
 * Action labelled "Send" with an upload icon; a click locks the frame's controller, then
 * sendMessages runs in a later event-dispatch turn before unlocking.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SendMessagesAction extends AbstractAction {

	MessagesFrame frame;
	
	public SendMessagesAction(MessagesFrame frame) {
		super();
		this.frame = frame;
		
		this.putValue(Action.NAME, "Send");
		this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.UPLOAD));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// The lock is taken before queuing, so it is held while the task waits; finally releases
		// it even if sendMessages throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().sendMessages();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
