/*
 * Action, enabled at start, that runs the controller's gotoMessage, which differs from the
 * goToMessage called by "Go to Message...". The call is deferred, with a lock taken on click and
 * an unlock in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Go to message number
 */


public class GoToMessageNumberAction extends AbstractAction {

	public GoToMessageNumberAction(){
		putValue(NAME, "Go To Message by Number...");
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController()
							.gotoMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
