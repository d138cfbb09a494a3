/*
 * Defines the refresh action, which starts disabled and, while the frame is locked, calls the
 * frame's own refresh instead of a controller method.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RevalidateAction extends AbstractAction {

    ValidatorFrame frame;

    public RevalidateAction(ValidatorFrame frame) {
        this.frame = frame;
        putValue(NAME, "Refresh");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.REFRESH));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            frame.setLocked(true);
            frame.refresh();
        } finally {
            frame.setLocked(false);
        }
    }

}
