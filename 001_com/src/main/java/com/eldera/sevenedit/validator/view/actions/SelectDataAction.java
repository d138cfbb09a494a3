/*
 * Swing action labelled "Select Data", disabled at construction, that forwards straight to the
 * validator controller's selectData.
 */
package com.eldera.sevenedit.validator.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SelectDataAction extends AbstractAction {
	Application application;
	
	public SelectDataAction(Application application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Select Data");
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unlike the sibling actions, this runs synchronously in the caller's thread, with no lock
		// and no invokeLater deferral.
		application.getController().getValidatorController().selectData();
	}

}
