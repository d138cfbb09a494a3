/*
 * Swing action that saves the validator report. It starts disabled and holds the validator model's
 * locked flag while the save runs, rather than the controller lock.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveReportAction extends AbstractAction {
	
	IApplication application;
	
	public SaveReportAction(IApplication application) {
		this.application = application;
		putValue(NAME, "Save Report");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save.png"));
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// The flag is set before the save is deferred, so it is already on when this handler
		// returns. The finally block clears it even when saveReport throws.
		application.getModel().getValidatorModel().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getValidatorController().saveReport();
				} finally {
					application.getModel().getValidatorModel().setLocked(false);
				}
			}
		});
	}
	
}
