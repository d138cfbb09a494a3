/*
 * An action labelled "Stop" that asks the frame's controller to stop the receiver when invoked.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class StopReceiverAction extends AbstractAction {
	ReceiverFrame application;
	
	public StopReceiverAction(ReceiverFrame application) {
		this.application = application;
		putValue(NAME, "Stop");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.STOP));
	}

	/**
	 * Enabled by ReceiverActions.refresh only in the professional edition while the receiver is
	 * listening.
	 */
	public void actionPerformed(ActionEvent e) {
    	application.getController().stopReceiver();
	}

}
