/*
 * Text-only Swing action that asks the field definition document controller, reached through the
 * editor singleton, to show the definition of a field record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowFieldDefinitionFieldRecordDefinitionAction extends AbstractAction {

    public ShowFieldDefinitionFieldRecordDefinitionAction() {
        putValue(NAME, "Open Field Definition");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().showFieldRecordDefinition();
    }
}
