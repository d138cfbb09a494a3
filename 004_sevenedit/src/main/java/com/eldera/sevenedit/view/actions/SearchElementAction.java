/*
 * Action labelled Search Element... whose BusyAction hook calls the controller's searchElement.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class SearchElementAction extends BusyAction {
	
	public SearchElementAction() {
		putValue(Action.NAME, "Search Element...");
	}
	
	public void busyActionPerformed(ActionEvent event) {
		App.getInstance().getController().searchElement();
	}
}
