/*
 * Action that forwards a click to the shared editor controller's duplicate-message-definition
 * operation; it has a "Duplicate..." label and copy icon, and stays disabled until other code
 * enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DuplicateMessageDefinitionAction extends AbstractAction {

    public DuplicateMessageDefinitionAction() {
        this.putValue(Action.NAME, "Duplicate...");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().duplicateMessageDefinition();
    }
}
