/*
 * Swing action labelled "Export Report..." with a save icon that starts disabled and defers the
 * validator controller's saveReport call, keeping the validator model locked until that call
 * returns or throws.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportReportAction extends AbstractAction {
	Application application;
		
	public ExportReportAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Export Report...");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("save.png"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Because the lock is set before invokeLater, the model already reads as locked while the
		// export waits in the event queue.
		application.getModel().getValidatorModel().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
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
