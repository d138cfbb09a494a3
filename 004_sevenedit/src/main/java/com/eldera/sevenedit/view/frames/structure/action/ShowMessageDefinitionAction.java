/*
 * Calls showMessageDefinition on the structure frame controller for the "Show Definition" label.
 * The app controller is locked from the click until the call finishes or throws.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowMessageDefinitionAction extends AbstractAction {

    public ShowMessageDefinitionAction() {
        putValue(Action.NAME, "Show Definition");
        // Begins disabled; components built from this action stay inactive until setEnabled(true)
        // is called.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().showMessageDefinition();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
