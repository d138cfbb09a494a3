/*
 * Reloads the structure view through the structure frame controller's refresh, under the name
 * "Refresh" and the REFRESH icon. The app controller is kept locked from the click until refresh
 * ends.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RefreshAction extends AbstractAction {

    public RefreshAction() {
        putValue(Action.NAME, "Refresh");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REFRESH));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // Refresh runs in a later event-dispatch-thread task. The lock is taken first and released
        // in finally, so an exception from refresh still unlocks it.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    App.getInstance().getView().getStructureFrame().getController().refresh();
                } finally {
                    App.getInstance().getController().unlock();
                }
            }
        });
    }

}
