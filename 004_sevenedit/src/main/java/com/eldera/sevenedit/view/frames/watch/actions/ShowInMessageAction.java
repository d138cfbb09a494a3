/*
 * Swing action labelled "Show In Structure" with the tree icon that calls the controller's
 * showInMessage. WatchActions.refresh enables it only when a document is active and an item is
 * selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class ShowInMessageAction extends BusyAction {

    WatchListFrame application;

    public ShowInMessageAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Show In Structure");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.TREE));
    }

    /**
     * The label says structure, while the controller method it calls is showInMessage.
     */
    public void busyActionPerformed(ActionEvent e) {
        application.getController().showInMessage();
    }
}
