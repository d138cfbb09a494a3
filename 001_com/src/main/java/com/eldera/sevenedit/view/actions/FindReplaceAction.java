/*
 * Find/Replace action that starts disabled. A click locks the controller, findReplace runs on a
 * later event-thread turn, and finally unlocks whether or not findReplace throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class FindReplaceAction extends AbstractAction{
	public FindReplaceAction() {
		putValue(NAME, "Find/Replace...");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().findReplace();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
