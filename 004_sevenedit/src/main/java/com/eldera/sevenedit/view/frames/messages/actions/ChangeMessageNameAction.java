/*
 * Plain Swing action that locks the frame's controller on a click, then calls changeMessageName in
 * a later event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ChangeMessageNameAction extends AbstractAction {

	MessagesFrame frame;
	
	public ChangeMessageNameAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Change Message Name");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred so the click handler returns first; finally unlocks even if changeMessageName
		// throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().changeMessageName();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
