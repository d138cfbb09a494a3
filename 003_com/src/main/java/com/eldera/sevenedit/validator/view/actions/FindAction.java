/*
 * Swing action that runs the validator's find step after locking the application controller. It
 * starts disabled, so other code must enable it before it can fire.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class FindAction extends AbstractAction {
	
	IApplication application;
	
	public FindAction(IApplication application) {
		this.application = application;
		
		putValue(NAME, "Find");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view.png"));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// The lock is taken at once on the event thread, while find runs on a later event-dispatch
		// pass. The finally block releases the lock even if find throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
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
