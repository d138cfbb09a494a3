/*
 * Handles the add, edit, delete, select and open actions for field entries of the segment
 * definition that is open in the main editor. Each action first gets the active document from the
 * main controller and does nothing when there is none. Add and edit exchange values with
 * JSegmentDefinitionFieldEntryDialog through an IConfig using the keys name, description, table,
 * length, default, notes, repeat and opt. After changing the definition, each action tells the
 * document model what changed and then marks the main model modified. Exceptions are caught and
 * written to the application log.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.segment.dialog.JSegmentDefinitionFieldEntryDialog;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionRow;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import javax.swing.JOptionPane;

public class SegmentDefinitionDocumentController {
	Application application;
	DefinitionEditorController mainController;
	
	public SegmentDefinitionDocumentController(final Application application, final DefinitionEditorController mainController) {
		this.application = application;
		this.mainController = mainController;
	}	
	
	public void addFieldRecord() {
		try {
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}

			// With no selection (-1) the row stays null; the row itself is only used to pick
			// between the two ways of finding the index.
			SegmentDefinitionRow row = document.getSelectedRow() != -1 ? document.getTableModel().getRow(document.getSelectedRow()) : null;
			
			IFieldEntryContainer container = document.getDefinition();
			
			// The new entry goes right after the selected row, capped at the entry count. With 3
			// entries, selecting row 0 gives index 1 and selecting row 2 gives min(3, 3) = 3,
			// which appends; with no selection it also appends.
			int idx = 0;			
			if (row == null) {
				idx = container.getFieldEntriesCount();
			} else {
				idx = Math.min(document.getSelectedRow() + 1, container.getFieldEntriesCount());
			}
			   
			JSegmentDefinitionFieldEntryDialog dlg = new JSegmentDefinitionFieldEntryDialog(getMainController().getView());			
			// The dialog is offered the field names and descriptions known to the selected
			// version.
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setVisible(true);
			
			// Any result other than affirmed, such as a cancel, leaves the definition untouched.
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			IConfig config = dlg.getConfig();
			String name = config.getString("name", null);
			
			// A missing or blank name adds nothing, and no message is shown.
			if (name == null || name.length() == 0) {
				return;
			}
			
			FieldEntry fieldEntry = new FieldEntry(name);
			
			fieldEntry.setDescription(config.getString("description", null));
			// Missing numeric keys fall back to 0, except optionality, which defaults to 1.
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			
			// The container is changed first, then the document gets the same index so its rows
			// match, and only then is the new row selected.
			container.addFieldEntry(idx, fieldEntry);			
			document.fieldEntryAdded(container, fieldEntry, idx);
			document.setSelectedRow(idx);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error adding record to segment definition.", e);
		}
	}

	public void editFieldRecord(int row) {
		try {
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(row);

			// The keys written here are the same ones read back below and in addFieldRecord, so
			// the dialog opens showing the entry's current values.
			IConfig config = new DefaultConfig();
			
			config.setString("name", fieldEntry.getName());
			config.setString("description", fieldEntry.getDescription());
			config.setString("notes", fieldEntry.getNotes());
			config.setString("default", fieldEntry.getDefaultValue());
			config.setInteger("table", fieldEntry.getTableNumber());
			config.setInteger("length", fieldEntry.getMaxLength());
			config.setInteger("opt", fieldEntry.getOptionality());
			config.setInteger("repeat", fieldEntry.getRepeatCount());
			
			JSegmentDefinitionFieldEntryDialog dlg = new JSegmentDefinitionFieldEntryDialog(getMainController().getView());			
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setConfig(config);			
			dlg.setVisible(true);
			
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			String name = config.getString("name", null);
			
			if (name == null || name.length() == 0) {
				return;
			}
			
			// The changed values are taken from the dialog's config and copied onto the same
			// FieldEntry.
			config = dlg.getConfig();
			
			fieldEntry.setName(config.getString("name", null));
			fieldEntry.setDescription(config.getString("description", null));			
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			fieldEntry.setOptionality(config.getInteger("opt", 1));			
			
			// The entry is changed in place and keeps its index, so a change notice is enough and
			// no remove or insert is needed.
			document.fieldEntryChanged(fieldEntry);			
			getMainController().getModel().setModified(true);						
		} catch (Exception e) {
			logError("Error editing segment definition record.", e);
		}
	}	
		
	public void deleteFieldRecord() {		
		try {
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			if (document.getSelectedRow() == -1) {
				return;
			}
			
			// A segment definition must keep at least one field, so deleting the only one shows a
			// message instead.
			if (document.getDefinition().getFieldEntriesCount() <= 1) {
				JOptionPane.showMessageDialog(getMainController().getView(), "Can't remove last field from segment definition.");
				return;
			}
			// The dialog returns 0 only for Yes, so No or closing the dialog cancels the delete.
			if (0 != JOptionPane.showConfirmDialog(getMainController().getView(), "Remove field?", "Confirm", JOptionPane.YES_NO_OPTION)) {
				return;
			}
	
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			
			// The index is looked up in the entry's own parent container, and that same index is
			// given to the document in the removal notice.
			IFieldEntryContainer container = fieldEntry.getParentContainer();
			int idx = container.getFieldEntryIndex(fieldEntry);
			container.removeFieldEntry(idx);
			document.fieldEntryRemoved(container, fieldEntry, idx);			 
			getMainController().getModel().setModified(true);						
		} catch (Exception e) {
			logError("Error deleting field segment definition record.", e);
		}
	}

	public void showFieldRecordDefinition() {
		try {
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			if (document.getSelectedRow() == -1) {
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			// Opens the field definition that has this entry's name, in the document's own
			// version.
			getMainController().openFieldDefinition(fieldEntry.getName(), document.getDefinition().getVersion());
		} catch (Exception e) {
			logError("Error showing definition.", e);
		}
	}

	public void editFieldRecord() {
		try {
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			if (document.getSelectedRow() == -1) {
				return;
			}	
			// Reuses the indexed edit for the selected row after checking that a row is selected.
			editFieldRecord(document.getSelectedRow());
		} catch (Exception e) {
			logError("Error editing segment definition record.", e);
		}
	}

	public void selectRow(int idx) {
		try {
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			
			document.setSelectedRow(idx);
		} catch (Exception e) {
			logError("Error selecting row.", e);
		}
	}

	
	
	
	
	public SegmentDefinitionDocumentModel getActiveDocument() {
		// Returns null when no definition file or no version is selected; every action here treats
		// null as nothing to do.
		if (getMainController().getModel().getDefinitionFileModel() == null || getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
			return null;
		}
		// The cast expects the active document to be a segment definition document; any failure is
		// caught by the calling action.
		return (SegmentDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}

	

	public DefinitionEditorController getMainController() {
		return mainController;
	}
	
	/**
	 * Writes the error with its exception to the log, then shows only the message in the main
	 * view.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}

	public void logError(String message, Exception e) {
		application.getLog().logError(message, e);
	}

	public void logError(String message) {
		application.getLog().logError(message);
	}

	public void showError(String message) {
		mainController.getView().showErrorMessage(message);
	}
	
}
