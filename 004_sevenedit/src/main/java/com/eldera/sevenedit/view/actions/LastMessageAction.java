/*
 * Last Message navigation action with the NAV_END icon that calls the controller's lastMessage
 * directly on the firing event, with no lock and no deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LastMessageAction extends AbstractAction {
	
	public LastMessageAction() {
		putValue(AbstractAction.NAME, "Last Message");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.NAV_END));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lastMessage();
	}

}
