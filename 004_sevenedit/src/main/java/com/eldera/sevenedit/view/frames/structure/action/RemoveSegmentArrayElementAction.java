/*
 * Routes "Remove Element" to removeSegmentArrayElement on the structure frame controller. It has
 * the same label as RemoveFieldArrayElementAction but calls a different controller method.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RemoveSegmentArrayElementAction extends AbstractAction {

    public RemoveSegmentArrayElementAction() {
        putValue(Action.NAME, "Remove Element");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // The app controller stays locked from the click until the queued call finishes. The
        // finally unlocks it even when an exception is thrown.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().removeSegmentArrayElement();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });


    }

}
