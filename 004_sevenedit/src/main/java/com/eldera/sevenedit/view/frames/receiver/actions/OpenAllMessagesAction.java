/*
 * An action labelled "Messages", with no icon, that forwards each invocation to the frame's
 * openAllMessages; ReceiverActions.refresh never changes whether it is enabled.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class OpenAllMessagesAction extends BusyAction {
	ReceiverFrame frame;
	
	public OpenAllMessagesAction(ReceiverFrame application) {
		this.frame = application;
		putValue(NAME, "Messages");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openAllMessages();
	}

}
