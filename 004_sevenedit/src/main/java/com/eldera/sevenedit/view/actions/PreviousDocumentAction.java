/*
 * Action that steps back to the previous document by delegating to the controller, reached through
 * the App singleton on each trigger.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PreviousDocumentAction extends AbstractAction {
	public PreviousDocumentAction() {
		putValue(Action.NAME, "Previous Document");
		// Built disabled, so menus and buttons bound to it cannot fire it until other code enables
		// it.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().previousDocument();
	}
}
