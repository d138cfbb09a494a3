/*
 * Go to Message menu action, disabled at start, that runs the controller's goToMessage in a queued
 * event-dispatch task while the controller lock is held.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GoToMessageAction extends AbstractAction {

	public GoToMessageAction() {
		putValue(AbstractAction.NAME, "Go to Message...");
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().goToMessage();
				} finally {
					// Released in finally, so an exception from goToMessage cannot leave the lock
					// held.
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
