/*
 * Swing action labelled "Go to" that has no icon and makes the same controller call, showInEditor,
 * as ShowInEditorAction.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class GoToAction extends BusyAction {

    WatchListFrame application;

    public GoToAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Go to");
    }

    /**
     * Unlike ShowInEditorAction, this goes through BusyAction's busyActionPerformed.
     */
    public void busyActionPerformed(ActionEvent e) {
    	application.getController().showInEditor();
    }
}
