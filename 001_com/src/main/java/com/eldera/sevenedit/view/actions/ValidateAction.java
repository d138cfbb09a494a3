/*
 * Swing action labelled "Validate" that locks the application's controller at once, then on a
 * later turn of the event queue runs its validation and unlocks it in a finally block, so the lock
 * is released even when validation throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ValidateAction extends AbstractAction {

	public ValidateAction() {
		putValue(NAME, "Validate");
		putValue(SMALL_ICON, ResourceManager.getIcon("document_check_red.gif"));
	}
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().validate();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
