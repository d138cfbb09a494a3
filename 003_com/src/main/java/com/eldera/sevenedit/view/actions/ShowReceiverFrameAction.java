/*
 * Defines the Receiver action, which calls showReceiver on the controller straight from the
 * handler, with no lock and nothing queued on the event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowReceiverFrameAction extends AbstractAction {

	public ShowReceiverFrameAction() {
		putValue(NAME, "Receiver");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/import1.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showReceiver();
	}

}
