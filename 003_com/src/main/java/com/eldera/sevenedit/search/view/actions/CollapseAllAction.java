/*
 * Action labelled Collapse All that forwards to the search controller's collapseAll method,
 * reached through the application singleton.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CollapseAllAction extends AbstractAction {
	
	public CollapseAllAction() {
		putValue(NAME, "Collapse All");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().getSearchController().collapseAll();
	}

}
