/*
 * "Remove" action with a remove icon. It takes the controller lock and queues the document frame
 * controller's message removal on the Swing event queue, then releases the lock when removal
 * returns or throws.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RemoveMessagesAction extends AbstractAction {

    Application application;

    public RemoveMessagesAction(Application application) {
        this.application = application;
        putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("remove.png"));
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The lock is acquired first, on the current thread, so it already covers the span before
        // the queued removal starts running.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getController().getDocumentFrameController().removeMessages();
                } finally {
                    // Releasing in finally means an exception during removal cannot leave the
                    // controller locked.
                    application.getController().unlock();
                }
            }
        });
    }


}
