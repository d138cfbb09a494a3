/*
 * Action that shows the sender frame, calling the controller directly without locking.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSenderFrameAction extends AbstractAction {

	public ShowSenderFrameAction() {
		super();
		
		putValue(NAME, "Sender");
		// Uses the same export2.png icon as SendMessageAction.
		putValue(SMALL_ICON, ResourceManager.getIcon("export2.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showSender();
	}
}
