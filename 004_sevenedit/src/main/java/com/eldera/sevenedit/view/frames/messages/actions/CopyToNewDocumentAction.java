/*
 * Locks the frame's controller on a click, then calls copyToNewDocument in a later event-dispatch
 * turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class CopyToNewDocumentAction extends AbstractAction {

	MessagesFrame frame;
	
	public CopyToNewDocumentAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Copy to New Document");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred until after this handler returns; finally releases the lock even if
		// copyToNewDocument throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().copyToNewDocument();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
