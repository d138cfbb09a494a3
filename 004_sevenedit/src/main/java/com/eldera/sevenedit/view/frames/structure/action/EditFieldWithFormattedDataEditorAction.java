/*
 * Routes the "Formatted Text Editor" menu choice to the structure frame controller's
 * editFieldWithFormattedDataEditor. The app controller lock is held from the click until that call
 * returns or throws.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithFormattedDataEditorAction extends AbstractAction {

    public EditFieldWithFormattedDataEditorAction() {
        putValue(Action.NAME, "Formatted Text Editor");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // invokeLater lets the current event complete before the editor opens. Unlock sits in
        // finally so a thrown exception cannot leave the lock held.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().editFieldWithFormattedDataEditor();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
