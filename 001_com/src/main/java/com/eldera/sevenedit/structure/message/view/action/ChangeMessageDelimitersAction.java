/*
 * Swing action labelled Delimiters... that calls the message structure controller's
 * changeMessageDelimiters between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ChangeMessageDelimitersAction extends AbstractAction {

	public ChangeMessageDelimitersAction() {
		putValue(Action.NAME, "Delimiters...");
	}

	public void actionPerformed(ActionEvent e) {
		// lock comes first on the event thread. The delimiter change is queued with invokeLater,
		// and unlock sits in finally so it runs even on failure.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().changeMessageDelimiters();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
