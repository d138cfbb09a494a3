/*
 * Action labelled Messages, with a message-window icon, that asks the controller to show the
 * messages frame each time it fires.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowMessagesFrameAction extends AbstractAction {
	public ShowMessagesFrameAction() {
		putValue(Action.NAME, "Messages");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.WINDOW_MESSAGE));
	}
	
	public void actionPerformed(ActionEvent event) {
		App.getInstance().getController().showMessagesFrame();
	}
}
