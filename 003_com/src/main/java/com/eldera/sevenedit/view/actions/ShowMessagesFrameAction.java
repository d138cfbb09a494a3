/*
 * Defines the Messages action, which calls showMessagesFrame on the controller directly from the
 * handler, with no lock and no deferral to the event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowMessagesFrameAction extends AbstractAction {

	public ShowMessagesFrameAction() {
		putValue(NAME, "Messages");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showMessagesFrame();
	}

}
