/*
 * Action labelled Add with the add icon that calls addSegment on the structure frame's controller,
 * reaching the frame through the application singleton.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddSegmentAction extends AbstractAction {
    public AddSegmentAction(){
        putValue(AbstractAction.NAME, "Add");
        putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The lock is taken in the event itself and held until the queued call finishes. The
        // finally releases it even when addSegment throws.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().addSegment();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});        
    }

}
