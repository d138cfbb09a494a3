/*
 * Action that shows the messages frame, calling the controller directly on the event thread with
 * no lock or deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to show messages.
 */
public class ShowMessagesFrameAction extends AbstractAction {

	/**
	 * Sets only a name and an icon; with no enabled state given, the action stays at
	 * AbstractAction's default of enabled.
	 */
	public ShowMessagesFrameAction() {
		super();
		
		putValue(NAME, "Messages");
		putValue(SMALL_ICON, ResourceManager.getIcon("window-message.gif"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showMessagesFrame();			
	}	
}
