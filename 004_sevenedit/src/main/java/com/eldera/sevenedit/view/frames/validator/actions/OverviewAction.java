/*
 * Defines the overview action, which starts disabled until refresh enables it and runs the
 * controller's overview while the frame is locked.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OverviewAction extends AbstractAction {

    ValidatorFrame frame;

    public OverviewAction(ValidatorFrame frame) {
        this.frame = frame;
        putValue(NAME, "Overview...");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.VIEW));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            frame.setLocked(true);
            frame.getController().overview();
        } finally {
            frame.setLocked(false);
        }
    }

}
