/*
 * Swing action labelled "Overview..." with a view icon that starts disabled and, when fired,
 * defers the validator controller's find call while the application controller is locked.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class OverviewAction extends AbstractAction {
	Application application;

	public OverviewAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Overview...");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("view.png"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// invokeLater queues the runnable, so find runs after the current event finishes
		// dispatching, with the lock already held.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().find();
				} finally {
					application.getController().unlock();
				}
			}
		});		
	}

}
