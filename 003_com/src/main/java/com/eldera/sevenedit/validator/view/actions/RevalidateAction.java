/*
 * Action that locks the application controller and queues the validator controller's revalidate
 * for a later event-dispatch pass, then unlocks.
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
		this.application = application;
		putValue(Action.NAME, "Refresh");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/refresh.png"));
		// Starts disabled, so the button does nothing until setEnabled(true) is called.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		application.getController().lock();
		Runnable doAction = new Runnable(){
			public void run(){
				try {
				application.getController()
						.getValidatorController().revalidate();
				} finally {
					// Runs even if revalidate throws, so the lock taken on click is always paired
					// with an unlock.
					application.getController().unlock();
				}
			}
		};
		SwingUtilities.invokeLater(doAction);
	}

}
