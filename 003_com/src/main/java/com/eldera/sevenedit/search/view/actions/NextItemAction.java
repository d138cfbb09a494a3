/*
 * Action labelled "Next Item" with a down-arrow icon. Each trigger asks the search controller,
 * reached through the Application singleton, to move to the next item, and the action holds no
 * state.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
public class NextItemAction extends AbstractAction {

	public NextItemAction() {
		putValue(Action.NAME, "Next Item");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/arrow_down_green.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().getSearchController().nextItem();
	}
}
