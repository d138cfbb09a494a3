/*
 * Locks the frame's controller on a click, then calls showMessageDefinition in a later
 * event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowMessageDefinitionAction extends AbstractAction {

	MessagesFrame frame;
	
	public ShowMessageDefinitionAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Show Message Definition");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred until after this handler returns; finally releases the lock even if
		// showMessageDefinition throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().showMessageDefinition();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
