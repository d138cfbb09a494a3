/*
 * Action labelled Collapse All with the collapse icon that calls collapseAll on the structure
 * frame's controller.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CollapseAllAction extends AbstractAction {
    public CollapseAllAction(){
        putValue(AbstractAction.NAME, "Collapse All");
        putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.COLLAPSE_ALL));
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Even this view-only command goes through the shared lock. It is locked now, the call is
        // deferred, and it is unlocked in finally whether or not collapseAll succeeds.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().collapseAll();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});        
    }

}
