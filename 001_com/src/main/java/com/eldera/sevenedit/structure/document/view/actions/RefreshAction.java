/*
 * "Refresh" toolbar or menu action with a refresh icon. It locks the application controller and
 * defers the document frame controller's refresh to a later pass of the Swing event queue,
 * unlocking afterwards whether the refresh returns or throws.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RefreshAction extends AbstractAction {

    Application application;

    public RefreshAction(Application application) {
        this.application = application;
        putValue(Action.NAME, "Refresh");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("refresh.png"));
    }

    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The lock is held across the hand-off, from the moment the action fires until the queued
        // refresh has finished.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getController().getDocumentFrameController().refresh();
                } finally {
                    // This sits in finally so a failing refresh still releases the lock.
                    application.getController().unlock();
                }
            }
        });
    }


}
