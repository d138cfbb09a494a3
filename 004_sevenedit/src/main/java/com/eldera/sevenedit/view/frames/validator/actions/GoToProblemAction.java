/*
 * Defines a "Go to" action that calls the controller's showInEditor, the same call as
 * ShowInEditorAction, without locking the frame.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GoToProblemAction extends AbstractAction {

    ValidatorFrame frame;

    public GoToProblemAction(ValidatorFrame frame) {
        this.frame = frame;
        putValue(NAME, "Go to");
    }

    public void actionPerformed(ActionEvent e) {
        frame.getController().showInEditor();
    }
}
