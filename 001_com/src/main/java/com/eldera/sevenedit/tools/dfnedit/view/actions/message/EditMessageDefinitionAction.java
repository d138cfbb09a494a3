/*
 * Action that opens message definition properties by calling the shared editor controller's edit
 * operation; it shows a "Properties..." label and starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditMessageDefinitionAction extends AbstractAction {

    public EditMessageDefinitionAction() {
        this.putValue(Action.NAME, "Properties...");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().editMessageDefinition();
    }
}
