/*
 * Swing action labelled "Refresh" that starts disabled and defers the validator controller's
 * revalidate call, bracketing it with the application controller's lock and unlock.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RevalidateAction extends AbstractAction {
	Application application;

	public RevalidateAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Refresh");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("refresh.png"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is taken before scheduling. The finally block unlocks even if revalidate
		// throws, so a failed run does not leave the controller locked.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().revalidate();
				} finally {
					application.getController().unlock();
				}
			}
		});		
	}

}
