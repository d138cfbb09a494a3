/*
 * Swing action labelled Add to Watch List that passes the request to the message structure
 * controller's addWatch between lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddWatchAction extends AbstractAction {

	public AddWatchAction() {
		putValue(Action.NAME, "Add to Watch List");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken on the event thread, addWatch runs from invokeLater, and finally calls
		// unlock even if addWatch throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().addWatch();
				} finally {
					Application.getInstance().getController().unlock();				}
			}
		});
	}
}
