/*
 * Action that locks the application controller, queues the validator controller's showInEditor for
 * a later event-dispatch pass, and unlocks when it ends.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowInEditorAction extends AbstractAction {

	Application application;

	/**
	 * Unlike the report and profile actions, this one never calls setEnabled(false), so it starts
	 * enabled.
	 */
	public ShowInEditorAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "Show In Editor");
		putValue(Action.SMALL_ICON, ResourceManager
				.getImageIcon("/com/eldera/sevenedit/resources/window_edit.png"));
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getValidatorController()
							.showInEditor();
				} finally {
					// Runs even if showInEditor throws, so the lock taken on click is released.
					application.getController().unlock();
				}
			}
		});
	}

}
