/*
 * Swing action named Edit Profiles, with a blue form icon. It locks the application controller and
 * queues the watch controller's profile editing on the Swing event thread.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditProfilesAction extends AbstractAction
{  
    Application application;

    public EditProfilesAction(Application application)
    {
        this.application = application;
        putValue(Action.NAME, "Edit Profiles");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("form_blue.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The lock is taken before the task is queued, so it stays held from the click until the
        // queued task has run.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try
                {
                    application.getController().getWatchController().editProfiles();
                }
                finally
                {
                    // Unlocking in finally frees the controller even if profile editing throws, so
                    // one failure cannot leave it locked.
                    application.getController().unlock();
                }
            }
            
        });
    }
}
