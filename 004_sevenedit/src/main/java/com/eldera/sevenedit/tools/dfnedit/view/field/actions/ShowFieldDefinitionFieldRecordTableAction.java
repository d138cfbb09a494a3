/*
 * Opens the table that the selected field entry refers to. The action reads the selected row of
 * the active field definition document, looks up that row's entry to get its table number, and
 * asks the application controller to show that table. Failures are logged through the document
 * controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.field.FieldDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowFieldDefinitionFieldRecordTableAction extends AbstractAction {

    public ShowFieldDefinitionFieldRecordTableAction() {
        putValue(NAME, "Open Table Definition");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            FieldDefinitionDocumentModel document = getFieldDefinitionDocumentController().getActiveDocument();
            // With no active document, or no selected row (-1), the action silently does nothing.
            if (document == null || document.getSelectedRow() == -1) {
                return;
            }

            FieldEntry fe = document.getDefinition().getFieldEntry(document.getSelectedRow());
            App.getInstance().getController().showTable(fe.getTableNumber());

        } catch (Exception ex) {
            getFieldDefinitionDocumentController().logError("Error showing table.", ex);
        }
    }

    private FieldDefinitionDocumentController getFieldDefinitionDocumentController() {
        return getDefinitionEditorController().getFieldDefinitionDocumentController();
    }

    private DefinitionEditorController getDefinitionEditorController() {
        return DefinitionEditor.getInstance().getController();
    }
}
