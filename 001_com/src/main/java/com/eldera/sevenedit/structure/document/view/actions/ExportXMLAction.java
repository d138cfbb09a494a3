/*
 * "Export XML..." action that holds the application. When fired, it takes the controller lock,
 * then queues the document frame controller's XML export on the Swing event queue and frees the
 * lock once that export returns or throws.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportXMLAction extends AbstractAction {

    Application application;

    public ExportXMLAction(Application application) {
        this.application = application;
        putValue(Action.NAME, "Export XML...");
    }


    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The lock is taken on the calling thread before queueing, so it stays held from the click
        // until the deferred export ends.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The finally block releases the lock even when the export throws.
                try {
                    application.getController().getDocumentFrameController().exportXml();
                } finally {
                    application.getController().unlock();
                }
            }
        });
    }


}
