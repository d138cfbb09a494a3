/*
 * Action labelled Search Message... whose BusyAction hook calls the controller's searchMessage.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class SearchMessageAction extends BusyAction {
	
	public SearchMessageAction() {
		putValue(Action.NAME, "Search Message...");
	}
	
	public void busyActionPerformed(ActionEvent event) {
		App.getInstance().getController().searchMessage();
	}

}
