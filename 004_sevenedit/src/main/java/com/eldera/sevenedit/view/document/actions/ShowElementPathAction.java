/*
 * Action that calls the document controller's showElementPath; it starts disabled, and refresh
 * enables it whenever a message is selected.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowElementPathAction extends AbstractAction {

	Document view;
	
	public ShowElementPathAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Get Element Path...");
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().showElementPath();
	}
}
