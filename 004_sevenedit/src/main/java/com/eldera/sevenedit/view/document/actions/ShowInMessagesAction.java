/*
 * Action with the message-window icon that calls the document controller's showInMessages; it
 * starts enabled, and DocumentActionManager.refresh never changes its state.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowInMessagesAction extends AbstractAction {

	Document view;
	
	public ShowInMessagesAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Show In Messages");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.WINDOW_MESSAGE));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().showInMessages();
	}


}
