/*
 * Go To Message by Control-ID menu action; unlike GoToMessageAction it starts enabled, and it
 * calls gotoMessageByControlID under a lock held until the queued task finishes.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GoToMessageByControlID extends AbstractAction {

	public GoToMessageByControlID() {
		putValue(AbstractAction.NAME, "Go To Message by Control-ID...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {				
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().gotoMessageByControlID();
				} finally {
					// The finally block guarantees this unlock matches the lock taken in
					// actionPerformed.
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
