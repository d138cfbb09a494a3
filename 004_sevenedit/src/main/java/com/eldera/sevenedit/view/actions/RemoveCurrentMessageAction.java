/*
 * Remove action, with a remove icon, that deletes the current message through the controller. It
 * extends BusyAction and puts its work in busyActionPerformed instead of actionPerformed, so the
 * trigger's handling is left to that base class.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class RemoveCurrentMessageAction extends BusyAction {
	
	public RemoveCurrentMessageAction() {
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));		
	}
	
	public void busyActionPerformed(ActionEvent event) {
		App.getInstance().getController().removeCurrentMessage();
	}
}
