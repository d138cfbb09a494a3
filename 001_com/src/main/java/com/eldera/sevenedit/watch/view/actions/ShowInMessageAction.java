/*
 * Swing action named Show In Structure, with a text-tree icon. It locks the application controller
 * and queues the watch controller's showInMessage call on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowInMessageAction extends AbstractAction
{  
    Application application;

    public ShowInMessageAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Show In Structure");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("text_tree.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The controller is locked when the action fires, before showInMessage is queued, and
        // stays locked until that call finishes.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            
            public void run()
            {
                try
                {
                    application.getController().getWatchController().showInMessage();
                }
                finally
                {
                    // Unlocking in finally releases the controller even when showInMessage fails
                    // with an exception.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
