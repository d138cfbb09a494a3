/*
 * Action labelled "Send Messages..." with the play icon that, whenever busyActionPerformed runs,
 * calls the frame controller's send.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class SendMessagesAction extends BusyAction {
	SenderFrame application;

	public SendMessagesAction(SenderFrame application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Send Messages...");
	    putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.PLAY)); 
	    // Starts disabled; SenderActions.refresh enables it once a document is active, no send is
	    // running and the edition is PROFESSIONAL.
	    setEnabled(false);
	}

	public void busyActionPerformed(ActionEvent event) {
		application.getController().send();
	}

}
