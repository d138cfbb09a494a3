/*
 * Defines a "Fix Problem..." action that keeps the frame it is given and starts disabled.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectQuickFixAction extends AbstractAction {

    ValidatorFrame application;

    public SelectQuickFixAction(ValidatorFrame application) {
        this.application = application;
        putValue(NAME, "Fix Problem...");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
