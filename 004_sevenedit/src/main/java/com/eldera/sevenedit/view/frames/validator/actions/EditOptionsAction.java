/*
 * Defines the toolbar's options action, which asks the validator controller to edit options while
 * the frame is locked.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditOptionsAction extends AbstractAction {

    ValidatorFrame frame;

    public EditOptionsAction(ValidatorFrame frame) {
        this.frame = frame;
        putValue(NAME, "Options...");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.GEAR));
    }

    public void actionPerformed(ActionEvent e) {
        try {
            frame.setLocked(true);
            frame.getController().editOptions();
        } finally {
            frame.setLocked(false);
        }
    }

}
