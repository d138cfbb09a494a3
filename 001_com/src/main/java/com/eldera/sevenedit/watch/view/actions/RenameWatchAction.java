/*
 * Swing action named Rename..., with no icon. Under the controller lock, it queues the watch
 * controller's edit-watch call on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RenameWatchAction extends AbstractAction
{  
    Application application;

    public RenameWatchAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Rename...");
    }

    public void actionPerformed(ActionEvent e)
    {
        // The controller is locked at click time and stays locked until the deferred editWatch
        // call has returned.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().editWatch();
                }
                finally
                {
                    // Unlocking in finally releases the lock even if editWatch throws.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
