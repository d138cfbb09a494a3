/*
 * Calls showSegmentEntryDefinition on the structure frame controller for the "Show
 * Message->Segment Definition" label. The call is wrapped in the app controller lock, with unlock
 * in finally.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowMessageSegmentDefinitionAction extends AbstractAction {

    public ShowMessageSegmentDefinitionAction() {
        putValue(Action.NAME, "Show Message->Segment Definition");
        // Disabled at construction, so bound menu items stay inactive until setEnabled(true) is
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
                    App.getInstance().getView().getStructureFrame().getController().showSegmentEntryDefinition();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
