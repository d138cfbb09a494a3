/*
 * Edits the selected field through the structure frame controller's editFieldWithStringEditor,
 * labelled "String Editor", while the app controller stays locked.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithStringEditorAction extends AbstractAction {

    public EditFieldWithStringEditorAction() {
        putValue(Action.NAME, "String Editor");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // The lock is taken now, on the click, and released only in the queued task's finally.
        // That way it spans both the wait on the event queue and any failure of the edit.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().editFieldWithStringEditor();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
