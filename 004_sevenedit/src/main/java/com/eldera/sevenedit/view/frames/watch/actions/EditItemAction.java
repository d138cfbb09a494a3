/*
 * Swing action that asks the frame's controller to edit the selected item. Its label is
 * "Rename...", the same label and edit icon as RenameListAction.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class EditItemAction extends BusyAction {

    WatchListFrame frame;

    /**
     * The parameter is named application but is stored in the field frame.
     */
    public EditItemAction(WatchListFrame application) {
        this.frame = application;
        this.putValue(NAME, "Rename...");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.EDIT));
    }

    /**
     * WatchActions.refresh enables this only while an item is selected.
     */
    public void busyActionPerformed(ActionEvent e) {
        frame.getController().editItem();
    }
}
