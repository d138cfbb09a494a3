/*
 * Swing action labelled "Show Table" that opens, through the application controller, the table
 * whose number is stored in the field entry at the active segment document's selected row. Both
 * controller lookups go through the DefinitionEditor singleton each time the action runs.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.SegmentDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowFieldTableAction extends AbstractAction {
	public ShowFieldTableAction() {
		putValue( Action.NAME, "Show Table");
	}

	public void actionPerformed(ActionEvent e) { 
		try {
			SegmentDefinitionDocumentModel document = getSegmentDefinitionDocumentController().getActiveDocument();
			// Without an active document or a selected row the action does nothing.
			if(document == null) return;
			if(document.getSelectedRow() == -1) return;

			// The selected row index is used directly as the field entry index in the definition,
			// which relies on the table rows and the definition's entries being in the same order.
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry( document.getSelectedRow() );
			Application.getInstance().getController().showTable( fieldEntry.getTableNumber() );
		} catch(Exception ex) {
			// Any failure, including a failed lookup, is logged through the document controller
			// instead of propagating.
			getSegmentDefinitionDocumentController().logError("Error showing table.", ex); 
		}
	}
	
	private SegmentDefinitionDocumentController getSegmentDefinitionDocumentController() {
		return getDefinitionEditorController().getSegmentDefinitionDocumentController();
	}
	
	private DefinitionEditorController getDefinitionEditorController() {
		return DefinitionEditor.getInstance().getController();
	}
}
