/*
 * Swing action labelled Add Element (before) that has the message structure controller add a
 * segment array element before, with lock and unlock around the call.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddSegmentArrayElementBeforeAction extends AbstractAction {

	public AddSegmentArrayElementBeforeAction() {
		putValue(Action.NAME, "Add Element (before)");
	}

	public void actionPerformed(ActionEvent e) {
		// lock happens at once and the controller call is queued for later; finally calls unlock
		// even when the controller call throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().addSegmentArrayElementBefore();
				} finally {
					Application.getInstance().getController().unlock();			
				}
			}
		});
	}
}
