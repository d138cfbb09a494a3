/*
 * Swing action that stops the receiver through the receiver controller. It mirrors the start
 * action apart from its label, icon and the method it calls.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stop receiver
 *
 */
public class StopReceiverAction extends AbstractAction {

	Application application;
	
	public StopReceiverAction(Application application) {		
		super();
		this.application = application;
		putValue(AbstractAction.NAME, "Stop Receiver");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/media_stop_red.png"));		
	}
	
	public void actionPerformed(ActionEvent e) {
		// The call runs directly, with no lock.
		application.getController().getReceiverController().stopReceiver();		
	}

}
