/*
 * Forwards "Show Segment Definition" to showSegmentDefinition on the structure frame controller.
 * The call is deferred by invokeLater and guarded by the app controller lock.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowSegmentDefinitionAction extends AbstractAction {

    public ShowSegmentDefinitionAction() {
        putValue(Action.NAME, "Show Segment Definition");
        // Initially disabled, so bound components ignore clicks until setEnabled(true) is called
        // on this action.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().showSegmentDefinition();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
