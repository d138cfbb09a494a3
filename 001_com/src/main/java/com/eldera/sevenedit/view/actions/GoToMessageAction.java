/*
 * "Go to Message..." action that starts disabled and calls the controller's goToMessage after
 * invokeLater. The controller lock is held from the click until that call returns or throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GoToMessageAction extends AbstractAction{
	public GoToMessageAction() {
		putValue(NAME, "Go to Message...");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().goToMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}


}
