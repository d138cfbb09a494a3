/*
 * Swing action named Show In Editor, with a window-edit icon. It locks the application controller
 * and queues the watch controller's showInEditor call on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowInEditorAction extends AbstractAction
{  
    Application application;

    public ShowInEditorAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Show In Editor");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("window_edit.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The lock is taken before the call is queued, so the controller stays locked from the
        // click until the deferred call finishes.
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
                    // Unlocking in finally means an exception from showInEditor cannot leave the
                    // controller locked.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
