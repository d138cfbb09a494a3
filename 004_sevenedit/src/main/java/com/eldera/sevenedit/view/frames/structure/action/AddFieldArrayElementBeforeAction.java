/*
 * Action labelled Add Element (before) that calls addFieldArrayElementBefore on the structure
 * frame's controller. It holds no frame reference and finds the frame through the application each
 * time it runs.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddFieldArrayElementBeforeAction extends AbstractAction {

    public AddFieldArrayElementBeforeAction(){
        putValue(AbstractAction.NAME, "Add Element (before)");
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The application controller is locked now and released in finally after the deferred
        // call, whether or not that call throws.
        getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().addFieldArrayElementBefore();
                } finally {
                    getController().unlock();
                }
            }});        
    }

    private Controller getController(){
        return App.getInstance().getController();
    }

}
