/*
 * Action labelled "ACKs" that keeps the given sender frame and, whenever busyActionPerformed runs,
 * calls that frame's openAllACKs, adding no logic or state of its own.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class OpenAllACKsAction extends BusyAction{
	
	SenderFrame frame;

	public OpenAllACKsAction(SenderFrame application) {
		super();
		this.frame = application;
		putValue(Action.NAME, "ACKs");
	}

	public void busyActionPerformed(ActionEvent event) {
		frame.openAllACKs();
	}
	
}
