/*
 * A Swing action labelled "Show In Message" with a message-window icon. When triggered, it asks
 * the editor controller to run showInMessage().
 */
package com.eldera.sevenedit.dataeditor.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowInMessageAction extends AbstractAction
{
    public ShowInMessageAction()
    {
        putValue(Action.NAME, "Show In Message");
        putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Takes the application from the static Application.getInstance() instead of holding a
        // reference passed in a constructor.
        Application.getInstance().getController().getEditorController().showInMessage();
    }

}
