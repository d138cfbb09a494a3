/*
 * Defines the "Show In Structure" action, which calls the controller's showInMessage;
 * EditValidatorActions.refresh enables it only when there is a message and a selected problem.
 * Unlike the options, overview, refresh and save actions, it runs without locking the frame.
 */
package com.eldera.sevenedit.view.frames.validator.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowInMessageAction extends AbstractAction {

    ValidatorFrame application;

    public ShowInMessageAction(ValidatorFrame application) {
        this.application = application;
        putValue(NAME, "Show In Structure");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.TREE));
    }

    public void actionPerformed(ActionEvent e) {
        application.getController().showInMessage();
    }

}
