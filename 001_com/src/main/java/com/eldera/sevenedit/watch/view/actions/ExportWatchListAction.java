/*
 * Swing action named Export List..., with a save icon. It locks the application controller and
 * later asks the watch controller to save the watch list on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportWatchListAction extends AbstractAction
{  
    Application application;

    public ExportWatchListAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Export List...");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("save.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The lock is taken at click time, before the work is queued, and is held until the queued
        // run finishes.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().saveWatchList();
                }
                finally
                {
                    // Runs in finally, so a failure while saving still releases the controller
                    // lock.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
