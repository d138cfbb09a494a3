/*
 * Swing action labelled Add Element (after) that has the message structure controller add a field
 * array element after, between lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddFieldArrayElementAfterAction extends AbstractAction {

	public AddFieldArrayElementAfterAction() {
		putValue(Action.NAME, "Add Element (after)");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken now and the work is queued with invokeLater; finally pairs it with unlock
		// even when the controller call fails.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().getMessageStructureFrameController().addFieldArrayElementAfter();
				} finally {
					getController().unlock();			
				}
			}
		});
	}

	/**
	 * Resolves the controller from the singleton on every call instead of caching it.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}
}
