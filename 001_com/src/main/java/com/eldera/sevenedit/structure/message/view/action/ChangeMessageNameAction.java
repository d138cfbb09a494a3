/*
 * Swing action labelled Name... that calls the message structure controller's changeMessageName
 * between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ChangeMessageNameAction extends AbstractAction {

	public ChangeMessageNameAction() {
		putValue(Action.NAME, "Name...");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken right away and the rename is queued on the event thread; finally calls
		// unlock even if changeMessageName throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().changeMessageName();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
