/*
 * Defines the "Show In Editor" action, which hands the request to the controller's showInEditor.
 * It starts enabled, and EditValidatorActions.refresh disables it unless there is a message and a
 * selected problem.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowInEditorAction extends AbstractAction {

    ValidatorFrame frame;

    public ShowInEditorAction(ValidatorFrame frame) {
        this.frame = frame;
        putValue(NAME, "Show In Editor");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.WINDOW_EDITOR));
    }

    public void actionPerformed(ActionEvent e) {
        frame.getController().showInEditor();
    }

}
