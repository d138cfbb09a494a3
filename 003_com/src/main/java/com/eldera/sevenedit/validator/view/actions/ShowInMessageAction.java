/*
 * Action that locks the application controller, queues the validator controller's showInMessage
 * for a later event-dispatch pass, and unlocks when it ends.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowInMessageAction extends AbstractAction {

	Application application;

	/**
	 * No setEnabled(false) call here, so the action keeps AbstractAction's default and starts
	 * enabled.
	 */
	public ShowInMessageAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Show In Structure");
		putValue(
				Action.SMALL_ICON,
				ResourceManager
						.getImageIcon("/com/eldera/sevenedit/resources/text_tree.png"));
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getValidatorController()
							.showInMessage();
				} finally {
					// Runs even if showInMessage throws, so the lock taken on click is released.
					application.getController().unlock();
				}
			}
		});

	}

}
