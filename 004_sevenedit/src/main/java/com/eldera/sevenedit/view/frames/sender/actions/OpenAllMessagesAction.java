/*
 * Action labelled "Messages" that keeps the given sender frame and, whenever busyActionPerformed
 * runs, calls that frame's openAllMessages; SenderActions.refresh never changes its enabled state.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class OpenAllMessagesAction extends BusyAction{
	
	SenderFrame frame;

	public OpenAllMessagesAction(SenderFrame application) {
		super();
		this.frame = application;
		putValue(Action.NAME, "Messages");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openAllMessages();
	}
	
}
