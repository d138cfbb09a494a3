/*
 * Calls the structure frame controller's removeElements under the app controller lock, shown as
 * "Remove" with the REMOVE icon.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveElementsAction extends AbstractAction {

    public RemoveElementsAction() {
        // The AbstractAction(String, Icon) constructor sets NAME and SMALL_ICON in one call;
        // RemoveSegmentAction sets the same two values with two putValue calls.
        super("Remove", IconManager.getIcon(Icon.REMOVE));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        App.getInstance().getController().lock();
        // Removal is deferred to a later event. The finally unlock keeps the lock from staying
        // held if removeElements throws.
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
