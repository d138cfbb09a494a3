/*
 * Defines the Sender action, which shares its icon with Send and calls showSender directly,
 * without locking the controller or deferring the call.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSenderFrameAction extends AbstractAction {

	public ShowSenderFrameAction() {
		putValue(NAME, "Sender");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/export2.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showSender();
	}

}
