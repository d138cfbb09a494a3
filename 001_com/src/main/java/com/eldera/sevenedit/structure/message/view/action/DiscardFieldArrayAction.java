/*
 * Swing action labelled Discard Array that calls the message structure controller's
 * discardFieldArray between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class DiscardFieldArrayAction extends AbstractAction {

	public DiscardFieldArrayAction() {
		putValue(Action.NAME, "Discard Array");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken at once and discardFieldArray is deferred with invokeLater; finally calls
		// unlock even if it throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().discardFieldArray();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
