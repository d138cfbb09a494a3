/*
 * Swing action labelled Create Array that calls the message structure controller's
 * createFieldArray between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class CreateFieldArrayAction extends AbstractAction {

	public CreateFieldArrayAction() {
		putValue(Action.NAME, "Create Array");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken at once and createFieldArray is queued with invokeLater; finally calls
		// unlock even when it fails.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().createFieldArray();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
