/*
 * Swing action labelled "Show In Structure" with a tree icon that defers the validator
 * controller's showInMessage call under the application controller lock. It stays enabled until
 * ValidatorActions.refresh sets its state.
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

	public ShowInMessageAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Show In Structure");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("text_tree.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Locking now and unlocking in the deferred finally makes the lock span both the queue
		// wait and the call itself.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().showInMessage();
				} finally {
					application.getController().unlock();
				}
			}
		});		
	}

}
