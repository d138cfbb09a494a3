/*
 * Goto Line menu action that locks the controller, then runs its gotoLine in a task queued on the
 * event dispatch thread and unlocks when that task ends.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GotoLineAction extends AbstractAction {
	
	public GotoLineAction() {
		putValue(AbstractAction.NAME, "Goto Line...");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {					
					getController().gotoLine();
				} finally {
					getController().unlock();
				}
			}
		});		
	}
	
	/**
	 * Fetched afresh on each call rather than stored, so the lock, gotoLine and unlock each go
	 * through App at the moment they run.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}

}
