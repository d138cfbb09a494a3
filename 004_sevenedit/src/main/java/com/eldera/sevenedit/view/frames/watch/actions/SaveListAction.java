/*
 * Swing action labelled "Save List..." that calls the controller's saveWatchList.
 * WatchActions.refresh enables it only with an active document and a selected watch list, and
 * exposes it as getSaveListToFileAction.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class SaveListAction extends BusyAction {

    WatchListFrame application;

    public SaveListAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Save List...");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.SAVE));
    }

    /**
     * The controller is fetched from the frame on each firing.
     */
    public void busyActionPerformed(ActionEvent e) {
        application.getController().saveWatchList();
    }
}
