/*
 * Starts disabled and calls the controller's nextDocument directly in the click handler, taking no
 * lock and deferring nothing.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NextDocumentAction extends AbstractAction {
	public NextDocumentAction() {
		putValue(NAME, "Next Document");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().nextDocument();
	}
}
