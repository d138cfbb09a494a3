/*
 * Action labelled Previous Message, shown with a left-navigation icon, whose trigger calls the
 * controller's previousMessage. Unlike the previous-document action it is created enabled.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PreviousMessageAction extends AbstractAction {
	public PreviousMessageAction() {
		putValue(Action.NAME, "Previous Message");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.NAV_LEFT));			
	}

	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().previousMessage();
	}
}
