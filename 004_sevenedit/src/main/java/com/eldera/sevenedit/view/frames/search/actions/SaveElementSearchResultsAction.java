/*
 * Action that saves the element search results through the search frame's controller rather than
 * the frame itself, shown with a save icon and a "Save Results..." label.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class SaveElementSearchResultsAction extends BusyAction {
	

	
	SearchFrame frame;

	/**
	 * SearchFrameActions enables this only while the frame's element result list is non-empty.
	 */
	public SaveElementSearchResultsAction(SearchFrame frame) {
		super();
		this.frame = frame;		
		putValue(Action.NAME, "Save Results...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.SAVE));
		
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		frame.getController().saveElementSearchResults();
	}

}
