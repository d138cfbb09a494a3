/*
 * Action that shows the receiver frame, calling the controller directly without locking.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowReceiverFrameAction extends AbstractAction {

	public ShowReceiverFrameAction() {
		super();
		
		putValue(NAME, "Receiver");
		// Icon loaded by file name through ResourceManager.
		putValue(SMALL_ICON, ResourceManager.getIcon("import1.png"));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showReceiver();
	}		
}
