/*
 * An action labelled "ACK", with no icon, that forwards each invocation to the frame's openACK;
 * ReceiverActions.refresh never changes whether it is enabled.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class OpenACKAction extends BusyAction {
	ReceiverFrame frame;
	
	public OpenACKAction(ReceiverFrame application) {
		this.frame = application;
		putValue(NAME, "ACK");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openACK();
	}

}
