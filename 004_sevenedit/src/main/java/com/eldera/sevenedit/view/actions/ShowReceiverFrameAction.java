/*
 * Action labelled Receiver, shown with the import icon, whose trigger calls the controller's
 * showReceiver.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowReceiverFrameAction extends AbstractAction {
	public ShowReceiverFrameAction() {
		putValue(Action.NAME, "Receiver");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.IMPORT));			
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().showReceiver();
	}
}
