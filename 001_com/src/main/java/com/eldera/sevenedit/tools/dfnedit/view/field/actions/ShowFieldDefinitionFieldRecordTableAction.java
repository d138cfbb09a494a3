/*
 * Swing action labelled "Show Table" that opens, in the main application, the table named by the
 * selected field entry of the active field definition document. The selected row picks the entry,
 * and its table number goes to the application controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.field.FieldDefinitionDocumentController;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowFieldDefinitionFieldRecordTableAction extends AbstractAction{
	public ShowFieldDefinitionFieldRecordTableAction(){
		putValue(Action.NAME, "Show Table");
	}

	/** 
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e){
		try{
			FieldDefinitionDocumentModel document = getFieldDefinitionDocumentController().getActiveDocument();
			// With no open document, or a selected row of -1, there is nothing to show, so the
			// action returns without doing anything.
			if (document == null || document.getSelectedRow() == -1) return;
			// The selected row index serves directly as the index into the definition's field
			// entries.
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());

			Application.getInstance().getController().showTable(fieldEntry.getTableNumber());
		}catch(Exception ex){
			// Any exception from the lookup or from showTable is logged here rather than thrown
			// out of the event handler.
			getFieldDefinitionDocumentController().logError("Error showing table.", ex);
		}	
	}

	/**
	 * Neither helper caches the controller; each call walks the editor singleton again.
	 */
	private FieldDefinitionDocumentController getFieldDefinitionDocumentController(){
		return getDefinitionEditorController().getFieldDefinitionDocumentController();
	}

	private DefinitionEditorController getDefinitionEditorController(){
		return DefinitionEditor.getInstance().getController();
	}
}
