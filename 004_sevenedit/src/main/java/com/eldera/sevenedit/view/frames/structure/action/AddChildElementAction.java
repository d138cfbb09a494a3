/*
 * Action labelled Add Element... with the add icon that calls addChild on the structure frame's
 * controller.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.structure.StructureFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddChildElementAction extends AbstractAction {
    StructureFrame frame;
    
    public AddChildElementAction(StructureFrame frame){
        this.frame = frame;
        putValue(AbstractAction.NAME, "Add Element...");
        putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Locks the frame at once, inside the event, and defers the controller call to a later
        // event-queue turn. The finally unlocks even if addChild throws, so the frame never stays
        // locked after a failure.
        frame.lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    frame.getController().addChild();
                } finally {
                    frame.unlock();
                }
            }});        
    }

}
