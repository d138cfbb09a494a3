/*
 * Menu action that asks the controller to change the segment delimiter. It locks the controller
 * first and runs the change on a later event-dispatch pass, unlocking in a finally block so a
 * failure still releases the lock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ChangeSegmentDelimiterAction extends AbstractAction {

	public ChangeSegmentDelimiterAction() {

		putValue(NAME, "Segment Delimiter...");
	}

	public void actionPerformed(ActionEvent e) {

		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					getController().changeSegmentDelimiter();

				} finally {
					getController().unlock();
				}
			}
		});

	}
	
	/**
	 * Looks up the controller from the application singleton on every call instead of caching it.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
