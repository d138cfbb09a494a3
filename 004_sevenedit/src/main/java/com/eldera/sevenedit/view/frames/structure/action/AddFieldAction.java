/*
 * Action labelled Add with the add icon that calls addField on the structure frame's controller.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.structure.StructureFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddFieldAction extends AbstractAction {
    StructureFrame frame;
    
    public AddFieldAction(StructureFrame frame){
        this.frame = frame;
        putValue(AbstractAction.NAME, "Add");
        putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The lock is on the application-wide controller, not the frame, and is taken before the
        // call is queued. The finally releases it even when addField fails, keeping lock and
        // unlock paired.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    frame.getController().addField();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});        
    }

}
