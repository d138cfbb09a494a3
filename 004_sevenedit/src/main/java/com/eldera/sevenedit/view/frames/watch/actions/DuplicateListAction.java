/*
 * Swing action labelled "Duplicate..." that asks the owning WatchListFrame to duplicate a list.
 * WatchActions.refresh enables it only while a watch list is selected, whether or not a document
 * is active.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class DuplicateListAction extends BusyAction {
	
	WatchListFrame frame;

    public DuplicateListAction(WatchListFrame frame) {
    	this.frame = frame;
        this.putValue(NAME, "Duplicate...");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.DUPLICATE));
    }

    /**
     * Calls the frame directly rather than its controller.
     */
    public void busyActionPerformed(ActionEvent e) {
		frame.duplicateList();
    }
}
