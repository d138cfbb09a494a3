/*
 * Swing action labelled "Import..." that hands list import to the owning WatchListFrame.
 * WatchActions.refresh enables it whenever a document is active, even with no watch list selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class ImportListAction extends BusyAction {

	WatchListFrame frame;

	public ImportListAction(WatchListFrame frame) {
		this.frame = frame;
		this.putValue(NAME, "Import...");
		this.putValue(SMALL_ICON, IconManager.getIcon(Icon.IMPORT));
	}

	/**
	 * Calls the frame directly rather than its controller.
	 */
	public void busyActionPerformed(ActionEvent e) {
		frame.importList();
	}
}
