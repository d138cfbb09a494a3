/*
 * Calls showTable on the structure frame controller, labelled "Show Table", in a later
 * event-dispatch task while the app controller is locked.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowTableAction extends AbstractAction {

    public ShowTableAction() {
        putValue(Action.NAME, "Show Table");
        // Starts disabled; nothing bound to it fires until setEnabled(true) is called.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    // Unlock in finally keeps the lock from staying held when showTable throws.
                    App.getInstance().getView().getStructureFrame().getController().showTable();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
