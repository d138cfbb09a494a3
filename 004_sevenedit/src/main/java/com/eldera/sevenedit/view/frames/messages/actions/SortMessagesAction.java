/*
 * Action labelled "Sort Messages" with a sort icon. When fired, busyActionPerformed passes the
 * work straight to the owning frame's sortMessages method.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

public class SortMessagesAction extends BusyAction {
	/**
	 * The frame given to the constructor; each action event calls sortMessages on it.
	 */
	MessagesFrame frame;
	
	public SortMessagesAction(MessagesFrame frame) {
		this.frame = frame;
		putValue(NAME, "Sort Messages");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.SORT));
	}

	@Override
	public void busyActionPerformed(ActionEvent e) {
		frame.sortMessages();
	}
}
