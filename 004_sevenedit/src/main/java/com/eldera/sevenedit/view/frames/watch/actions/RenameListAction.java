/*
 * Swing action labelled "Rename..." that hands list renaming to the owning WatchListFrame.
 * WatchActions.refresh enables it only while a watch list is selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class RenameListAction extends BusyAction {
	
	WatchListFrame frame;

    public RenameListAction(WatchListFrame frame) {
    	this.frame = frame;
        // Same label and edit icon as EditItemAction, which renames items rather than lists.
        this.putValue(NAME, "Rename...");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.EDIT));
    }

    public void busyActionPerformed(ActionEvent e) {
		frame.renameList();
    }
}
