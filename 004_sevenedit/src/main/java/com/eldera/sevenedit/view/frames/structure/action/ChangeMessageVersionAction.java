/*
 * Action labelled Version... that calls changeMessageVersion on the structure frame's controller,
 * found through the application.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ChangeMessageVersionAction extends AbstractAction {
    public ChangeMessageVersionAction(){
        putValue(AbstractAction.NAME, "Version...");
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The application lock is taken before queuing and released in finally once
        // changeMessageVersion returns or throws.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().changeMessageVersion();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});        
    }

}
