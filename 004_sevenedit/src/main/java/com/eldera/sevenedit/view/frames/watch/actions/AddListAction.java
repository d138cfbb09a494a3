/*
 * Swing action that asks the owning WatchListFrame to add a new list. It shares the "Add..." label
 * and add icon with AddItemAction, so only its context tells them apart on screen.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class AddListAction extends BusyAction {
	
	WatchListFrame frame;

    public AddListAction(WatchListFrame frame) {
    	this.frame = frame;
        this.putValue(NAME, "Add...");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.ADD));
    }

    /**
     * Calls the frame itself rather than its controller, unlike the item actions.
     */
    public void busyActionPerformed(ActionEvent e) {
		frame.addList();
    }
}
