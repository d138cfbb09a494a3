/*
 * Go To Message by Number menu action that starts enabled and calls gotoMessage, a different
 * controller method from the goToMessage used by GoToMessageAction.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GoToMessageNumberAction extends AbstractAction {

	public GoToMessageNumberAction() {
		putValue(AbstractAction.NAME, "Go To Message by Number...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().gotoMessage();
				} finally {
					// Runs whether or not gotoMessage throws, releasing the lock taken before
					// queuing.
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
