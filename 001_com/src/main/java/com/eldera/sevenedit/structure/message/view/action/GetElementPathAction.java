/*
 * Action labelled Get Element Path... built on BusyAction, passing the request to the message
 * structure controller's getElementPath.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.util.BusyAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class GetElementPathAction extends BusyAction {

	public GetElementPathAction() {
		putValue(Action.NAME, "Get Element Path...");
	}

	/**
	 * Unlike its sibling actions, it makes no lock, unlock or invokeLater call here.
	 */
	public void busyActionPerformed(ActionEvent event) {
		Application.getInstance().getController().getMessageStructureFrameController().getElementPath();
	}
}
