/*
 * Action labelled "Message" that keeps the given sender frame and, whenever busyActionPerformed
 * runs, calls that frame's openMessage; SenderActions.refresh leaves its enabled state untouched.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class OpenMessageAction extends BusyAction{
	
	SenderFrame frame;

	public OpenMessageAction(SenderFrame application) {
		super();
		this.frame = application;
		putValue(Action.NAME, "Message");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openMessage();
	}
	
}
