/*
 * Plain Swing action that locks the frame's controller on a click, then calls changeMessageVersion
 * in a later event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ChangeMessageVersionAction extends AbstractAction {

	MessagesFrame frame;
	
	public ChangeMessageVersionAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Change Message Version");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred so the click handler returns first; finally releases the lock even if
		// changeMessageVersion throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().changeMessageVersion();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
