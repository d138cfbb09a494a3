/*
 * Swing action named Remove, with a remove icon. It locks the application controller and queues
 * removal of the watches through the watch controller on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RemoveWatchesAction extends AbstractAction
{  
    Application application;

    public RemoveWatchesAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("remove.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The lock is taken before the removal is queued, so it covers the gap between the click
        // and the deferred run.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().removeWatches();
                }
                finally
                {
                    // Unlocking in finally ensures a failed removal still releases the controller
                    // lock.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
