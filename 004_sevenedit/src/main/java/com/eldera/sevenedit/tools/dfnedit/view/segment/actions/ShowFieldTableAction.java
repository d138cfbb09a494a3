/*
 * Opens the table referenced by the selected field of the active segment definition document. It
 * finds the segment document controller through the DefinitionEditor singleton, reads the active
 * document's selected row, takes the field entry at that index and passes its table number to the
 * application controller's showTable.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.SegmentDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action to show the currently selected field definition table.
 */
public class ShowFieldTableAction extends AbstractAction
{

    public ShowFieldTableAction()
    {
        putValue(Action.NAME, "Open Table Definition");        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        try {
            // Both an active document and a selected row are required, and either missing ends the
            // action quietly; the selected row is then used directly as an index into the
            // definition's field entries.
            SegmentDefinitionDocumentModel document = getSegmentDefinitionDocumentController().getActiveDocument();

            if (document == null)
                return;
            
            // is a row selected?
            if (document.getSelectedRow() == -1)
                return;

            // get selected field
            FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
            
            // show table...
            App.getInstance().getController().showTable(fieldEntry.getTableNumber());
        }
        catch (Exception ex) {
            // Any exception, including one from showTable, is reported through the controller's
            // logError instead of propagating to Swing.
            getSegmentDefinitionDocumentController().logError("Error showing table.", ex);
        }
    }
    
    /**
     * Both helpers look the controller up on every call rather than caching it.
     */
    private SegmentDefinitionDocumentController getSegmentDefinitionDocumentController()
    {
        return getDefinitionEditorController().getSegmentDefinitionDocumentController();
    }
    
    private DefinitionEditorController getDefinitionEditorController()
    {
        return DefinitionEditor.getInstance().getController();
    }
    
}
