/*
 * Swing action labelled "Refresh" that calls the controller's refreshNow. WatchActions.refresh
 * enables it only when a document is active and a watch list is selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class RefreshAction extends BusyAction {

    WatchListFrame application;

    public RefreshAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Refresh");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.REFRESH));
    }

    /**
     * The controller is looked up on each firing rather than cached, so it follows whatever the
     * frame returns at that moment.
     */
    public void busyActionPerformed(ActionEvent e) {
        application.getController().refreshNow();
    }
}
