/*
 * Copy Content action with the copy icon that asks the controller to copy the current message's
 * content.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ua.net.tortalin.swing.BusyAction;

public class CopyCurrentMessageContentAction extends BusyAction {

	public CopyCurrentMessageContentAction() {
		putValue(AbstractAction.NAME, "Copy Content");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.COPY));
	}
	
	/**
	 * Entered through BusyAction's busyActionPerformed hook rather than actionPerformed, and it
	 * takes no controller lock of its own.
	 */
	public void busyActionPerformed(ActionEvent event) {
		App.getInstance().getController().copyCurrentMessageContent();
	}
}
