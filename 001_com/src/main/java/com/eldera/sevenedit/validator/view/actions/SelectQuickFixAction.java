/*
 * Swing action labelled "Fix Problem..." that starts disabled and defers selectQuickFix on the
 * validator controller under the application controller lock.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SelectQuickFixAction extends AbstractAction {
	Application application;

	public SelectQuickFixAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Fix Problem...");
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The finally below releases this lock even when selectQuickFix throws, so the controller
		// is not left locked.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().selectQuickFix();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}

}
