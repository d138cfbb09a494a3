/*
 * First Message navigation action with the NAV_BEGINNING icon; it calls the controller's
 * firstMessage directly on the firing event, with no lock and no deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FirstMessageAction extends AbstractAction {
	
	public FirstMessageAction() {
		putValue(AbstractAction.NAME, "First Message");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.NAV_BEGINNING));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().firstMessage();
	}
}
