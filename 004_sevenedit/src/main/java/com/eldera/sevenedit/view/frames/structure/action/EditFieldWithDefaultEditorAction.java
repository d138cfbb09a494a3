/*
 * Opens the selected field in the default editor by calling the structure frame controller's
 * editField. The app controller stays locked from the click until that call ends.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithDefaultEditorAction extends AbstractAction {

    public EditFieldWithDefaultEditorAction() {
        putValue(Action.NAME, "Default Editor");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // The edit runs as a later event-dispatch-thread task, so the current event finishes
        // first. The finally releases the lock even if editField throws.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().editField();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
