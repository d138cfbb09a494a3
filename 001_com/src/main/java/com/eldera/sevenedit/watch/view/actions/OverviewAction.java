/*
 * Swing action named Overview, with a view icon. It locks the application controller and queues
 * the watch controller's overview call on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class OverviewAction extends AbstractAction
{  
    Application application;

    public OverviewAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Overview");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("view.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The lock is taken at click time, before the overview is queued with invokeLater, and is
        // held until that run ends.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().overview();
                }
                finally
                {
                    // Unlocking in finally keeps the controller from staying locked if the
                    // overview throws.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
