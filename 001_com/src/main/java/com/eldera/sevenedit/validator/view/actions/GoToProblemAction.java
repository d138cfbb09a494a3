/*
 * Swing action labelled "Go to" that defers showInEditor on the validator controller under the
 * application controller lock; ShowInEditorAction makes the same call.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class GoToProblemAction extends AbstractAction {
	Application application;

	public GoToProblemAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Go to");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This is released only in the finally below, after showInEditor returns or throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getValidatorController().showInEditor();
				} finally {
					application.getController().unlock();
				}
			}
		});		
	}

}
