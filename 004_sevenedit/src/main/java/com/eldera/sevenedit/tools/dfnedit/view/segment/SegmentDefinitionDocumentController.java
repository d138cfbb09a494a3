/*
 * Handles add, edit, delete, show-definition and select actions on the fields of the active
 * segment definition document. Each action first gets that document through getActiveDocument(),
 * which returns null when no definition file or version is selected. Add and edit collect values
 * through a SegmentDefinitionFieldEntryDialog filled with the selected version's available field
 * names and descriptions. Every change is made on the field-entry container first, then reported
 * to the document model so its table and selection follow, and finally the main model is marked
 * modified. Failures inside each action are caught and logged at SEVERE rather than passed to the
 * caller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.dialog.SegmentDefinitionFieldEntryDialog;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionRow;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Defines actions on the fields of the active segment definition document
 */
public class SegmentDefinitionDocumentController {
	
	/**
	 * The logger is named after DefinitionEditor, not this class, so these messages go to the
	 * editor's main logger.
	 */
	static Logger log  = Logger.getLogger(DefinitionEditor.class.getName());

	DefinitionEditor application;
	DefinitionEditorController mainController;

	/**
	 * Standard constructor. 
	 */
	public SegmentDefinitionDocumentController(DefinitionEditor application, DefinitionEditorController mainController) {
		super();
		this.application = application;
		this.mainController = mainController;
	}

	/**
	 * Inserts a new field after the selected row, or appends it when nothing is selected. Example:
	 * with 5 entries and row 2 selected, idx is 3; with row 4 selected, Math.min keeps idx at 5;
	 * with no selection, idx is 5.
	 */
	public void addFieldRecord() {
		try	{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document==null)return;
			// The row is only used to choose between appending and inserting after the selection.
			SegmentDefinitionRow row = document.getSelectedRow()!=-1 ? document.getTableModel().getRow(document.getSelectedRow()) : null;
			IFieldEntryContainer container = document.getDefinition();
			
			int idx = 0;
			if (row==null) {
				idx = container.getFieldEntriesCount();
			} else {
				idx = Math.min(document.getSelectedRow() + 1, container.getFieldEntriesCount());
			}
			SegmentDefinitionFieldEntryDialog dlg = new SegmentDefinitionFieldEntryDialog(getMainController().getView());
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setVisible(true);
			// Cancelling or closing the dialog leaves the container unchanged.
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) return ;
			IConfig config = dlg.getConfig();
			String name = config.getString("name", null);
			// A field needs a non-empty name; otherwise nothing is added and the model stays
			// unmodified.
			if (name == null || name.length()==0) return;
			FieldEntry fieldEntry = new FieldEntry(name);
			fieldEntry.setDescription(config.getString("description", null));
			// Keys missing from the dialog config fall back to table 0, length 0, repeat 0 and
			// optionality 1.
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			
			// The container is changed before the document is notified, so the table model already
			// holds the entry when row idx is selected.
			container.addFieldEntry(idx, fieldEntry);
			document.fieldEntryAdded(container, fieldEntry, idx);
			document.setSelectedRow(idx);
			
			getMainController().getModel().setModified(true);
		
		} catch (Exception e) {
			logError("Error adding record to segment definition.", e);
		}
	}

	/**
	 * Fills a config with the entry's current eight properties so the dialog opens prefilled, then
	 * copies the dialog's values back onto the same FieldEntry object in place.
	 */
	public void editFieldRecord(int row) {
		try	{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document==null)return;
			// The row is an index into the definition's field entries, not a table row object.
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(row);
			
			IConfig config = new Config();
			config.setString("name", fieldEntry.getName());
			config.setString("description", fieldEntry.getDescription());
			config.setString("notes", fieldEntry.getNotes());
			config.setString("default", fieldEntry.getDefaultValue());
			config.setInteger("table", fieldEntry.getTableNumber());
			config.setInteger("length", fieldEntry.getMaxLength());
			config.setInteger("opt", fieldEntry.getOptionality());
			config.setInteger("repeat", fieldEntry.getRepeatCount());
			
			SegmentDefinitionFieldEntryDialog dlg = new SegmentDefinitionFieldEntryDialog(getMainController().getView());
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setConfig(config);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) return ;
			
			String name = config.getString("name", null);
			if (name == null || name.length()==0) return;
			
			config = dlg.getConfig();
			fieldEntry.setName(config.getString("name", null));
			fieldEntry.setDescription(config.getString("description", null));
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			// The entry is changed in place, so the document only needs to redraw it and no index
			// is passed.
			document.fieldEntryChanged(fieldEntry);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error editing segment definition record.", e);
		}
	}


	/**
	 * Remove selected field
	 */
	public void deleteFieldRecord()	{
		try	{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document==null)return;
			if (document.getSelectedRow() == -1)return;
			// A segment definition must keep at least one field, so deleting when one or fewer
			// remain only shows a message.
			if (document.getDefinition().getFieldEntriesCount()<=1) {
				JOptionPane.showMessageDialog(getMainController().getView(), "Can't remove last field from segment definition.");
				return;
			}
			// 0 is JOptionPane.YES_OPTION; No or closing the dialog cancels the delete.
			if(0!=JOptionPane.showConfirmDialog(getMainController().getView(), "Remove field?", "Confirm", JOptionPane.YES_NO_OPTION))return;
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			// The entry is removed through its own parent container at its index there, and that
			// same container and index are passed to fieldEntryRemoved so the document removes the
			// matching row.
			IFieldEntryContainer container = fieldEntry.getParentContainer();
			int idx = container.getFieldEntryIndex(fieldEntry);
			container.removeFieldEntry(idx);
			document.fieldEntryRemoved(container, fieldEntry, idx);
			
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error deleting field segment definition record.", e);
		}
	}

	/**
	 * Find field definition for selected field and open in new definition window 
	 */
	public void showFieldRecordDefinition() {
		try	{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document==null)return;
			if (document.getSelectedRow() == -1)return;
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			// The field definition is looked up by the field's name within this segment
			// definition's version.
			getMainController().openFieldDefinition(fieldEntry.getName(), document.getDefinition().getVersion());
		} catch (Exception e) {
			logError("Error showing definition.", e);
		}
	}

	/**
	 * Edit the selected field record
	 */
	public void editFieldRecord() {
		try	{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document==null)return;
			if (document.getSelectedRow() == -1)return;
			// Uses the current selection as the row index for editFieldRecord(int).
			editFieldRecord(document.getSelectedRow());
		} catch (Exception e) {
			logError("Error editing segment definition record.", e);
		}
	}

	/**
	 * Set selected row to value idx 
	 */
	public void selectRow(int idx) {
		try	{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document==null)return;
			document.setSelectedRow(idx);
		} catch (Exception e) {
			logError("Error selecting row.", e);
		}
	}
	
	/**
	 * Returns currently active definition document 
	 */
	public SegmentDefinitionDocumentModel getActiveDocument() {
		// Returns null when there is no definition file or no selected version. Callers wrap their
		// calls in try, so a failed cast of the active document is logged there.
		if (getMainController().getModel().getDefinitionFileModel()==null || getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
			return null;
		}
		return (SegmentDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}
	
	public DefinitionEditorController getMainController() {
		return mainController;
	}

	/**
	 * Writes the message and exception to the log, then shows the message alone to the user
	 * through the main view.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}

	public void logError(String message, Exception e) {
		log.log(Level.SEVERE, message, e);
	}

	public void logError(String message) {
		log.log(Level.SEVERE, message);
	}
	
	public void showError(String message) {
		mainController.getView().showErrorMessage(message);
	}

}
