/*
 * Action that asks the shared editor's controller to remove the message definition; it has a
 * "Remove" label and icon, and starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveMessageDefinitionAction extends AbstractAction {

    public RemoveMessageDefinitionAction() {
        this.putValue(Action.NAME, "Remove");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("remove.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().removeMessageDefinition();
    }
}
