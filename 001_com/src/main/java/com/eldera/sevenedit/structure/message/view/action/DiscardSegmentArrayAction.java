/*
 * Swing action labelled Discard that calls the message structure controller's discardSegmentArray
 * between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class DiscardSegmentArrayAction extends AbstractAction {

	public DiscardSegmentArrayAction() {
		putValue(Action.NAME, "Discard");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken at once and discardSegmentArray is deferred to the event queue; finally
		// calls unlock even if it throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().discardSegmentArray();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
