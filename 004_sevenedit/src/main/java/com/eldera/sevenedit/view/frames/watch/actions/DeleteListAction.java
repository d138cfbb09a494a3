/*
 * Swing action labelled "Delete..." with the remove icon that hands list deletion to the owning
 * WatchListFrame. WatchActions.refresh enables it only while a watch list is selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class DeleteListAction extends BusyAction {

	WatchListFrame frame;

	public DeleteListAction(WatchListFrame frame) {
		this.frame = frame;
		this.putValue(NAME, "Delete...");
		this.putValue(SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
	}

	/**
	 * Passes nothing from the event to the frame.
	 */
	public void busyActionPerformed(ActionEvent e) {
		frame.deleteList();
	}
}
