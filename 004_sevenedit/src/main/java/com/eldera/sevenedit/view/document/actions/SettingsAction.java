/*
 * Action that calls the document controller's settings; nothing in DocumentActionManager.refresh
 * changes its state, so it stays enabled.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SettingsAction extends AbstractAction {

	Document view;
	
	public SettingsAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Settings...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().settings();
	}


}
