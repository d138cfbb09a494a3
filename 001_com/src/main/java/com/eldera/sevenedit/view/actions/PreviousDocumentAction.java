/*
 * Action that switches to the previous document by calling the controller straight away on the
 * event thread, with no lock and no deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to switch to the previous document
 */
public class PreviousDocumentAction extends AbstractAction {

	public PreviousDocumentAction() {
		super();
		
		putValue(NAME, "Previous Document");
		// Starts disabled, so the menu item stays inactive until setEnabled(true) is called from
		// outside.
		setEnabled(false);
	} 
	
	public void actionPerformed(ActionEvent actionEvent) {
		Application.getInstance().getController().previousDocument();
	}
}
