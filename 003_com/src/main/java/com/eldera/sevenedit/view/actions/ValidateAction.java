/*
 * Defines the Validate action, which has no accelerator. It locks the controller and defers
 * validate to the Swing event queue so the handler returns before validation runs.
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
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document_check_red.gif"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The finally block releases the lock even if validate throws, keeping each lock
				// paired with one unlock.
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
