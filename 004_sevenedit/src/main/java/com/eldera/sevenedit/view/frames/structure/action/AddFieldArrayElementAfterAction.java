/*
 * Action labelled Add Element (after), with no icon, that calls addFieldArrayElementAfter on the
 * controller of the frame it was given.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.view.frames.structure.StructureFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddFieldArrayElementAfterAction extends AbstractAction {
    StructureFrame frame;
    
    public AddFieldArrayElementAfterAction(StructureFrame frame){
        this.frame = frame;
        putValue(AbstractAction.NAME, "Add Element (after)");
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Locks through the helper below before deferring the work. The finally unlocks the same
        // way even if the call throws.
        getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    frame.getController().addFieldArrayElementAfter();
                } finally {
                    getController().unlock();
                }
            }});
    }

    /**
     * Looks up the application controller on every call, so lock and unlock each fetch it anew
     * instead of holding a reference.
     */
    private Controller getController(){
        return App.getInstance().getController();
    }

}
