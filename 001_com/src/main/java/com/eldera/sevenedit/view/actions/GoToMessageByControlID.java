/*
 * Action, enabled at start, that defers the controller's gotoMessageByControlID through
 * invokeLater. It locks the controller first and unlocks in finally, so a lookup that throws still
 * releases the lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Go to message by control id
 */

public class GoToMessageByControlID extends AbstractAction {

	public GoToMessageByControlID(){
		putValue(NAME, "Go To Message by Control-ID...");
		
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController()
							.gotoMessageByControlID();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
