/*
 * Action that locks the application controller, rather than the validator model, and queues the
 * validator controller's find for a later event-dispatch pass before unlocking.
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
		this.application = application;
		putValue(Action.NAME, "Overview...");
		putValue(
				Action.SMALL_ICON,
				ResourceManager
						.getImageIcon("/com/eldera/sevenedit/resources/view.png"));
		// Starts disabled, so the button does nothing until setEnabled(true) is called.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		application.getController().lock();
		// The finally block calls unlock even if find throws, pairing it with the lock taken on
		// click.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try {
				application.getController().getValidatorController().find();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}

}
