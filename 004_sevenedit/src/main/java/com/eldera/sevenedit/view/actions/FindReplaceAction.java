/*
 * Find/Replace menu action, disabled at start, that takes the controller lock and runs the
 * controller's findReplace in a queued event-dispatch task.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class FindReplaceAction extends AbstractAction {

	public FindReplaceAction() {
		putValue(AbstractAction.NAME, "Find/Replace...");
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().findReplace();
				} finally {
					// Reached even if findReplace throws, so the lock is always released.
					App.getInstance().getController().unlock();			
				}				
			}
		});
	}

}
