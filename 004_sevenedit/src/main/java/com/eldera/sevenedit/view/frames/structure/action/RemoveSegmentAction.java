/*
 * Shown as "Remove" with the REMOVE icon, and calls removeElements on the structure frame
 * controller. That is the same controller method RemoveElementsAction uses, run under the app
 * controller lock.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RemoveSegmentAction extends AbstractAction {

    public RemoveSegmentAction() {
        putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // invokeLater postpones the removal until the current event is handled. The finally
        // releases the lock whether removeElements returns or throws.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().removeElements();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });

    }

}
