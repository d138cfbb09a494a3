/*
 * Plain AbstractAction labelled "Stop Sending" with the stop icon that calls the frame
 * controller's stop on each trigger; SenderActions.refresh enables it only while sending under the
 * PROFESSIONAL edition.
 */
package com.eldera.sevenedit.view.frames.sender.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.sender.SenderFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class StopSendingAction extends AbstractAction{
	SenderFrame application;

	public StopSendingAction(SenderFrame application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Stop Sending");
	    putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.STOP)); 
	}

	public void actionPerformed(ActionEvent e) {
		application.getController().stop();
	}
	
}
