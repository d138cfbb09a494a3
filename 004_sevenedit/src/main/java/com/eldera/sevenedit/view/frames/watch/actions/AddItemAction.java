/*
 * Swing action labelled "Add..." with the add icon that asks the frame's controller to add an
 * item. WatchActions.refresh enables it only while a watch list is selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class AddItemAction extends BusyAction {

	WatchListFrame frame;

	public AddItemAction(WatchListFrame frame) {
		this.frame = frame;
		this.putValue(NAME, "Add...");
		this.putValue(SMALL_ICON, IconManager.getIcon(Icon.ADD));
	}

	/**
	 * Calls the controller with no selection check of its own.
	 */
	public void busyActionPerformed(ActionEvent e) {
		frame.getController().addItem();
	}
}
