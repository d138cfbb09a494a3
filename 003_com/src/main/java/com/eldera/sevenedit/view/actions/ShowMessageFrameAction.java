/*
 * Action with a message-window icon that asks the application controller to show the message
 * frame. It takes no lock and defers nothing, so the call runs directly on the firing thread.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowMessageFrameAction extends AbstractAction {

	public ShowMessageFrameAction() {

		putValue(NAME, "Message");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showMessageFrame();
	}

}
