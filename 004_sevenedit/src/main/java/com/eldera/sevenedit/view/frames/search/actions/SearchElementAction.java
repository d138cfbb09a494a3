/*
 * Action labelled "Search..." that starts a new element search by calling the search frame's
 * controller; the frame only provides access to that controller.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class SearchElementAction extends BusyAction {
	
	SearchFrame frame;

	public SearchElementAction(SearchFrame frame) {
		super();
		this.frame = frame;		
		putValue(Action.NAME, "Search...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.FIND_ICON));
	}

	@Override
	public void busyActionPerformed(ActionEvent event) {
		frame.getController().searchElement();
	}
}
