/*
 * Forwards "Show Field Definition" to showFieldDefinition on the structure frame controller,
 * keeping the app controller locked until that call ends.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowFieldDefinitionAction extends AbstractAction {

    public ShowFieldDefinitionAction() {
        putValue(Action.NAME, "Show Field Definition");
        // Created disabled, so buttons or menu items bound to it stay inactive until
        // setEnabled(true) is called on this action.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().showFieldDefinition();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
