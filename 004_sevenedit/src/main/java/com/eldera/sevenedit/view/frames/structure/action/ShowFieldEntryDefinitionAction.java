/*
 * Calls showFieldEntryDefinition on the structure frame controller for the "Show Field Record
 * Definition" label. It uses the same sequence as its siblings: lock, invokeLater, then unlock in
 * finally.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowFieldEntryDefinitionAction extends AbstractAction {

    public ShowFieldEntryDefinitionAction() {
        putValue(Action.NAME, "Show Field Record Definition");
        // Starts disabled, so components bound to it stay greyed out until setEnabled(true) is
        // called.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().showFieldEntryDefinition();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
