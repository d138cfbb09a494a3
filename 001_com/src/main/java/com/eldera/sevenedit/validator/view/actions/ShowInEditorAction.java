/*
 * Swing action labelled "Show In Editor" with an edit icon that defers the validator controller's
 * showInEditor call. It is enabled at construction, and ValidatorActions.refresh then enables it
 * only while a document is active and a problem is selected.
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

	public ShowInEditorAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Show In Editor");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("window_edit.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is held from here until the deferred showInEditor call finishes, and is
		// released in finally.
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
