/*
 * An action labelled "Start" that asks the frame's controller to start the receiver when invoked.
 */
package com.eldera.sevenedit.view.frames.receiver.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class StartReceiverAction extends AbstractAction {
	ReceiverFrame application;
	
	public StartReceiverAction(ReceiverFrame application) {
		this.application = application;
		putValue(NAME, "Start");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.PLAY));
	}

	/**
	 * Enabled by ReceiverActions.refresh only with a profile selected, the professional edition
	 * and the receiver not listening.
	 */
	public void actionPerformed(ActionEvent e) {
    	application.getController().startReceiver();
	}

}
