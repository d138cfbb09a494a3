/*
 * Swing action named Refresh, with a refresh icon. Under the controller lock, it queues an
 * immediate refresh of the watch values by the watch controller.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RefreshAction extends AbstractAction
{  
    Application application;

    public RefreshAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Refresh");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("refresh.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The controller is locked before refreshNow is queued, and it stays locked until that
        // queued call completes.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().refreshNow();
                }
                finally
                {
                    // Unlocking in finally releases the controller even when refreshNow throws an
                    // exception.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
