/*
 * An action labelled "Message", with no icon, that forwards each invocation to the frame's
 * openMessage; ReceiverActions.refresh never changes whether it is enabled.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class OpenMessageAction extends BusyAction {
	ReceiverFrame frame;
	
	public OpenMessageAction(ReceiverFrame application) {
		this.frame = application;
		putValue(NAME, "Message");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openMessage();
	}

}
