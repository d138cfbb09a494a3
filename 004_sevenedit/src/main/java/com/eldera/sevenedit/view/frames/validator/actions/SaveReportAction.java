/*
 * Defines the save report action, which starts disabled; EditValidatorActions.refresh enables it
 * only when the current message has at least one problem.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SaveReportAction extends AbstractAction {

    ValidatorFrame frame;

    public SaveReportAction(ValidatorFrame frame) {
        this.frame = frame;
        putValue(NAME, "Save Report...");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.SAVE));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            frame.setLocked(true);
            frame.getController().saveReport();
        } finally {
            frame.setLocked(false);
        }
    }

}
