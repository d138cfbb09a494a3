/*
 * Action labelled Add Element (after) that calls addSegmentArrayElementAfter on the structure
 * frame's controller while the application lock is held.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddSegmentArrayElementAfterAction extends AbstractAction {
    public AddSegmentArrayElementAfterAction(){
        putValue(AbstractAction.NAME, "Add Element (after)");
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Locks now, runs the call on a later event-queue turn, and unlocks in finally so a
        // failing call still releases the lock.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().addSegmentArrayElementAfter();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});
    }
}
