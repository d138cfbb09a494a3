/*
 * Action labelled Add Element (before) that calls addSegmentArrayElementBefore on the structure
 * frame's controller under the application lock.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddSegmentArrayElementBeforeAction extends AbstractAction {

    public AddSegmentArrayElementBeforeAction(){
        putValue(AbstractAction.NAME, "Add Element (before)");
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The lock spans from the click to the end of the deferred call. Without the finally, an
        // exception in the call would leave the application locked.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().addSegmentArrayElementBefore();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});
    }

}
