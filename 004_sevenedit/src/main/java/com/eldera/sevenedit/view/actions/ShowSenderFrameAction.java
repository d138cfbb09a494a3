/*
 * Action labelled Sender whose trigger calls the controller's showSender; it shares the export
 * icon with the send-messages action.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowSenderFrameAction extends AbstractAction {
	public ShowSenderFrameAction() {
		putValue(Action.NAME, "Sender");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EXPORT));			
	}
	
	public void actionPerformed(ActionEvent event) {
		App.getInstance().getController().showSender();
	}
}
