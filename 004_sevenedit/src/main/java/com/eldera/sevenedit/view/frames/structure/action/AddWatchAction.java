/*
 * Action labelled Add to Watch List with the watch icon that calls addWatch on the structure
 * frame's controller.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddWatchAction extends AbstractAction {
    
    public AddWatchAction(){
        // The superclass constructor stores the name and small icon, the same keys the other
        // actions set with putValue.
        super("Add to Watch List", IconManager.getIcon(Icon.WATCH_ADD));
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Locks, defers the call, and unlocks in finally, so the lock is released even if addWatch
        // throws.
        App.getInstance().getController().lock();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().addWatch();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }});        
    }
}
