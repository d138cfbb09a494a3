/*
 * Swing action labelled "Remove" that asks the frame's controller to remove items.
 * WatchActions.refresh enables it only while an item is selected, and WatchActions exposes it as
 * getRemoveItemsAction.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class RemoveWatchesAction extends BusyAction {

    WatchListFrame application;

    public RemoveWatchesAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Remove");
        // Shares the remove icon with DeleteListAction.
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
    }

    public void busyActionPerformed(ActionEvent e) {
       application.getController().removeItems();
    }
}
