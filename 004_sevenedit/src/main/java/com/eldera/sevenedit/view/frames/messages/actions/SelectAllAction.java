/*
 * Action that calls the frame's selectAll straight from the click handler, without the controller
 * lock or invokeLater deferral the controller-backed actions use.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class SelectAllAction extends BusyAction {

	MessagesFrame frame;
	
	public SelectAllAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Select All");
	}
	
	@Override
	public void busyActionPerformed(ActionEvent e) {
		frame.selectAll();
	}

}
