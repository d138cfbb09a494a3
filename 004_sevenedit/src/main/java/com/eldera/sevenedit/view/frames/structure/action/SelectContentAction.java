/*
 * Calls the structure frame controller's copyContent, under the label "Copy Content", inside an
 * app controller lock and unlock pair.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SelectContentAction extends AbstractAction {

    public SelectContentAction() {
        putValue(Action.NAME, "Copy Content");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // The copy runs as a later event-dispatch-thread task. Unlocking in finally means a
        // failing copyContent cannot leave the app controller locked.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().copyContent();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
