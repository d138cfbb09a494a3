/*
 * "Send" action shown with the export2 icon. It locks the controller, runs the document frame
 * controller's message sending later on the Swing event queue, and unlocks once sending returns or
 * throws.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SendMessagesAction extends AbstractAction {

    Application application;

    public SendMessagesAction(Application application) {
        this.application = application;
        putValue(Action.NAME, "Send");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("export2.png"));
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Locking precedes invokeLater, so the controller stays locked until the deferred send has
        // finished.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getController().getDocumentFrameController().sendMessages();
                } finally {
                    // The unlock is in finally so a send that throws still releases the lock.
                    application.getController().unlock();
                }
            }
        });
    }


}
