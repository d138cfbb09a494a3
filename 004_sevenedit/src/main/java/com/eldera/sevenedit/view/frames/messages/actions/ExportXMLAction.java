/*
 * Locks the frame's controller on a click, then runs its exportXml in a later event-dispatch turn
 * and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportXMLAction extends AbstractAction {

	MessagesFrame frame;
	
	public ExportXMLAction(MessagesFrame frame) {
		super();
		this.frame = frame;
		
		this.putValue(Action.NAME, "Export XML...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// Deferred until after this handler returns; finally releases the lock even if exportXml
		// throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().exportXml();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
