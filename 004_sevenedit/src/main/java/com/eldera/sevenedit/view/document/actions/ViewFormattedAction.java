/*
 * Action that calls the document controller's viewFormatted; it starts disabled, and refresh
 * enables it for a non-empty selection in any edition.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ViewFormattedAction extends AbstractAction {

	Document view;
	
	public ViewFormattedAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "View Formatted Text");
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().viewFormatted();
	}


}
