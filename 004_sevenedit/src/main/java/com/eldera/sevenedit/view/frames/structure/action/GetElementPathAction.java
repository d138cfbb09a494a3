/*
 * Hands the "Get Element Path..." request straight to the structure frame controller's
 * getElementPath from busyActionPerformed, without the app controller lock or invokeLater used by
 * the sibling actions.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ua.net.tortalin.swing.BusyAction;

public class GetElementPathAction extends BusyAction {

    public GetElementPathAction() {
        putValue(Action.NAME, "Get Element Path...");
    }

    public void busyActionPerformed(ActionEvent e) {
        App.getInstance().getView().getStructureFrame().getController().getElementPath();
    }

}
