/*
 * "Go to Message" action. It locks the controller, then runs the document frame controller's open
 * step later on the Swing event queue and unlocks when that step completes or fails.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class OpenMessageAction extends AbstractAction {

    Application application;

    public OpenMessageAction(Application application) {
        this.application = application;
        putValue(Action.NAME, "Go to Message");
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Locked before invokeLater, so the lock covers the whole gap until the queued open runs.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getController().getDocumentFrameController().open();
                } finally {
                    // Unlocking in finally keeps an exception from open from leaving the
                    // controller locked.
                    application.getController().unlock();
                }
            }
        });
    }


}
