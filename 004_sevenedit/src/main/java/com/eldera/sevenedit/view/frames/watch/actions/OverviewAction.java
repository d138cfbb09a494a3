/*
 * Swing action labelled "Overview" with the view icon that asks the frame's controller for an
 * overview. WatchActions.refresh enables it only when a document is active and a watch list is
 * selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class OverviewAction extends BusyAction {

    WatchListFrame application;

    public OverviewAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Overview");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.VIEW));
    }

    /**
     * Takes nothing from the event; the controller is fetched from the frame on each firing.
     */
    public void busyActionPerformed(ActionEvent e) {
        application.getController().overview();
    }
}
