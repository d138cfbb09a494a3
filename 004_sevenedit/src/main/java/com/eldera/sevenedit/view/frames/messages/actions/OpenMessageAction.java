/*
 * Labelled "Go to Message"; locks the frame's controller on a click, then calls its open in a
 * later event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class OpenMessageAction extends AbstractAction {

	MessagesFrame frame;
	
	public OpenMessageAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Go to Message");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred until after this handler returns; finally releases the lock even if open
		// throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().open();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}
	
}
