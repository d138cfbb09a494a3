/*
 * Next Message navigation action with the NAV_RIGHT icon that calls the controller's nextMessage
 * directly on the firing event, with no lock and no deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NextMessageAction extends AbstractAction {
	
	public NextMessageAction() {
		putValue(AbstractAction.NAME, "Next Message");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.NAV_RIGHT));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().nextMessage();
	}
}
