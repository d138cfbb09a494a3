/*
 * A Swing toolbar or menu action labelled "Send" with a green play icon. It starts disabled, and
 * when triggered it passes control to the sender controller's send() through the application it
 * was built with.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SendAction extends AbstractAction
{
    IApplication application;

    public SendAction(IApplication application)
    {
        this.application = application;
        putValue(Action.NAME, "Send");
        putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/media_play_green.png"));
        // Starts greyed out; buttons and menu items bound to this action stay inactive until
        // setEnabled(true) is called on it.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        application.getController().getSenderController().send();
    }

}
