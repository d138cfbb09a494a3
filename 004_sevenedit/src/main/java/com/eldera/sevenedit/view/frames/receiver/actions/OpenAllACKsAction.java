/*
 * An action labelled "ACKs", with no icon, that forwards each invocation to the frame's
 * openAllACKs; ReceiverActions.refresh never changes whether it is enabled.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class OpenAllACKsAction extends BusyAction {
	ReceiverFrame frame;
	
	public OpenAllACKsAction(ReceiverFrame application) {
		this.frame = application;
		putValue(NAME, "ACKs");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openAllACKs();
	}

}
