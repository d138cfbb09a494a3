/*
 * Action that asks the search frame to open a new document from the current message search
 * results, with the same icon and label as the element variant.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class CreateNewDocumentFromMessageSearchResultsAction extends BusyAction{

	SearchFrame frame;

	public CreateNewDocumentFromMessageSearchResultsAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.DOCUMENT_NEW));
		putValue(Action.NAME, "Create New Document");
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		frame.createNewDocumentFromMessageSearchResults();
	}
}
