/*
 * Action labelled "ACK" that keeps the given sender frame and, whenever busyActionPerformed runs,
 * calls that frame's openACK; the frame does all the work.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class OpenACKAction extends BusyAction{
	
	SenderFrame frame;

	public OpenACKAction(SenderFrame application) {
		super();
		this.frame = application;
		putValue(Action.NAME, "ACK");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openACK();
	}
	
}
