/*
 * "Show Message Definition" action. It locks the controller and defers the document frame
 * controller's showMessageDefinition call to the Swing event queue, unlocking once that call
 * returns or throws.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ShowMessageDefinitionAction extends AbstractAction {

    Application application;

    public ShowMessageDefinitionAction(Application application) {
        this.application = application;
        putValue(Action.NAME, "Show Message Definition");
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Taken before queueing, so the lock spans the wait for the deferred call too.
        application.getController().lock();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getController().getDocumentFrameController().showMessageDefinition();
                } finally {
                    // Placed in finally so the lock is freed even if showing the definition
                    // throws.
                    application.getController().unlock();
                }
            }
        });
    }

}
