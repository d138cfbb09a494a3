/*
 * Drops a field array element through the structure frame controller's removeFieldArrayElement,
 * labelled "Remove Element", with the app controller locked throughout.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RemoveFieldArrayElementAction extends AbstractAction {

    public RemoveFieldArrayElementAction() {
        putValue(Action.NAME, "Remove Element");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // The lock is taken before queuing and released in the queued task's finally. So it covers
        // both the wait on the event queue and a removal that throws.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().removeFieldArrayElement();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
