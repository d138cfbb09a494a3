/*
 * Plain Swing action that locks the frame's controller on a click, then calls changeDelimiters in
 * a later event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ChangeDelimitersAction extends AbstractAction {

	MessagesFrame frame;
	
	public ChangeDelimitersAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Change Delimiters");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred so the click handler returns first; finally unlocks even if changeDelimiters
		// throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().changeDelimiters();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
