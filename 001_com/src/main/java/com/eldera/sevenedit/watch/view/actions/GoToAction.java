/*
 * Swing action named Go to, with no icon. Under the controller lock, it queues the same watch
 * controller call that the Show In Editor action makes.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class GoToAction extends AbstractAction
{  
    Application application;

    public GoToAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Go to");
    }

    public void actionPerformed(ActionEvent e)
    {
        // The controller is locked right away and stays locked until the deferred call returns.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().showInEditor();
                }
                finally
                {
                    // Unlocking in finally means an exception from showInEditor still releases the
                    // lock.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
