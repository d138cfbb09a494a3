/*
 * Dispatches the "Timestamp Editor" choice to editFieldWithTimestampEditor on the structure frame
 * controller, wrapped in an app controller lock and unlock pair.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithTimestampEditorAction extends AbstractAction {

    public EditFieldWithTimestampEditorAction() {
        putValue(Action.NAME, "Timestamp Editor");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // invokeLater queues the edit behind events already pending on the event dispatch thread.
        // The finally makes unlock run whether or not the editor call throws.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().editFieldWithTimestampEditor();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
