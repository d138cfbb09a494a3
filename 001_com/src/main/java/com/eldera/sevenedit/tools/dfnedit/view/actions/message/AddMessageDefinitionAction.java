/*
 * Toolbar or menu action that asks the shared editor's controller to add a message definition; it
 * shows an "Add..." label with an icon and starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddMessageDefinitionAction extends AbstractAction {

    public AddMessageDefinitionAction() {
        this.putValue(Action.NAME, "Add...");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().addMessageDefinition();
    }
}
