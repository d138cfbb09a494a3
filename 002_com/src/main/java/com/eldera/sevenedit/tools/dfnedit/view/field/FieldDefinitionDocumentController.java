/*
 * Runs the add, edit, delete, open and select commands for the field entries of the field
 * definition in the active document. Each command gets the active document from the main
 * controller's model and returns quietly when no definition file or selected version is loaded.
 * Add and edit run a modal entry dialog that is given the selected version's available field names
 * and descriptions. Accepted values are copied from the dialog's config into a FieldEntry, then
 * the container and document model are updated, the row is selected where relevant, and the model
 * is marked modified. Failures are logged at SEVERE rather than thrown.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.field.dialog.FieldDefinitionFieldEntryDialog;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionRow;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.StandardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class FieldDefinitionDocumentController {
	/**
	 * Logger named after DefinitionEditor, so records go to the editor's logger and not to one for
	 * this class.
	 */
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
	DefinitionEditor application;
	DefinitionEditorController mainController;
	public FieldDefinitionDocumentController(DefinitionEditor application,DefinitionEditorController mainController) {
		this.application = application;
		this.mainController = mainController;
	}
	
	public void addFieldRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			// The cast assumes the active document is a field definition document; any other type
			// throws ClassCastException, which is caught and logged below.
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			FieldDefinitionRow row = document.getSelectedRow()!=-1?document.getTableModel().getRow(document.getSelectedRow()):null;
			IFieldEntryContainer container = document.getDefinition();
			// Insert position: just after the selected row, capped at the entry count, or at the
			// end when nothing is selected. With 5 entries, selecting row 2 gives 3, and selecting
			// row 4 gives min(5,5) = 5, which appends.
			int idx = 0;
			if(row==null) {
				idx = container.getFieldEntriesCount();
			}
			else {
				idx = Math.min(document.getSelectedRow()+1,container.getFieldEntriesCount());
			}
			FieldDefinitionFieldEntryDialog dlg = new FieldDefinitionFieldEntryDialog(getMainController().getView()); 
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setVisible(true);
			// Any result other than RESULT_AFFIRMED counts as cancel and nothing changes.
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			IConfig config = dlg.getConfig();
			String name = config.getString("name", null);
			if(name==null || name.length()==0) {
				return;
			}
			FieldDefinition parentDefinition = document.getDefinition();
			// The case-insensitive match rejects adding a field to itself, e.g. name "cx" inside
			// definition "CX".
			if(parentDefinition.getName().equalsIgnoreCase(name)) {
				JOptionPane.showMessageDialog(getMainController().getView(),"Can't add '"+name+"' field to itself.");
				return;
			}
			FieldEntry fieldEntry = new FieldEntry(name);
			fieldEntry.setDescription(config.getString("description",null));
			// Missing keys give defaults: 0 for numbers, 1 for optionality and null for strings.
			fieldEntry.setTableNumber(config.getInteger("table",0));
			fieldEntry.setMaxLength(config.getInteger("length",0));
			fieldEntry.setDefaultValue(config.getString("default",null));
			fieldEntry.setNotes(config.getString("notes",null));
			fieldEntry.setRepeatCount(config.getInteger("repeat",0));
			fieldEntry.setOptionality(config.getInteger("opt",1));
			container.addFieldEntry(idx,fieldEntry);
			// The document is notified only after the container has changed, so its table model
			// reflects the new entry before the row is selected.
			document.fieldEntryAdded(container,fieldEntry,idx);
			document.setSelectedRow(idx);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e) {
			logError("Error adding field entry to field definition.",e);
		}
	}
	
	public void editFieldRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(document.getSelectedRow()==-1) {
				return;
			}
			// Delegates to the index-based overload using the currently selected row.
			editFieldRecord(document.getSelectedRow());
		}
		catch(Exception e) {
			logError("Error editing field definition field entry.",e);
		}
	}
	
	/**
	 * Uses the row index directly as the entry index in the definition. Unlike the no-argument
	 * form, it does not check for a loaded file or version, so a missing one shows up as an
	 * exception that is caught and logged.
	 */
	public void editFieldRecord(int row) {
		try {
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(row);
			// Fills a config with the entry's current values so the dialog opens already
			// populated.
			IConfig config = new Config();
			config.setString("name",fieldEntry.getName());
			config.setString("description",fieldEntry.getDescription());
			config.setString("notes",fieldEntry.getNotes());
			config.setString("default",fieldEntry.getDefaultValue());
			config.setInteger("table",fieldEntry.getTableNumber());
			config.setInteger("opt",fieldEntry.getOptionality());
			config.setInteger("length",fieldEntry.getMaxLength());
			FieldDefinitionFieldEntryDialog dlg = new FieldDefinitionFieldEntryDialog(getMainController().getView()); 
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setConfig(config);
			dlg.setVisible(true);
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			String name = config.getString("name", null);
			if(name==null || name.length()==0) {
				return;
			}
			FieldDefinition parentDefinition = document.getDefinition();
			if(parentDefinition.getName().equalsIgnoreCase(name)) {
				JOptionPane.showMessageDialog(getMainController().getView(),"Can't add '"+name+"' field to itself.");
				return;
			}
			// The values applied below are read from the config the dialog returns.
			config = dlg.getConfig();
			fieldEntry.setName(config.getString("name",null));
			fieldEntry.setDescription(config.getString("description",null));
			fieldEntry.setTableNumber(config.getInteger("table",0));
			fieldEntry.setMaxLength(config.getInteger("length",0));
			fieldEntry.setOptionality(config.getInteger("opt",1));
			fieldEntry.setDefaultValue(config.getString("default",null));
			fieldEntry.setNotes(config.getString("notes",null));
			// Notifies the document so the table row for this entry is refreshed.
			document.fieldEntryChanged(fieldEntry);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e) {
			logError("Error editing field definition field entry.",e);
		}
	}

	public void deleteFieldRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(document.getSelectedRow()==-1) {
				return;
			}
			// 0 is the Yes answer; No or closing the prompt leaves the entry in place.
			if(0!=JOptionPane.showConfirmDialog(getMainController().getView(),"Remove field?","Confirm",JOptionPane.YES_NO_OPTION)) {
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			// The index is taken from the entry's own parent container, and both the removal and
			// the notification use that index.
			IFieldEntryContainer container = fieldEntry.getParentContainer();
			int idx = container.getFieldEntryIndex(fieldEntry);
			container.removeFieldEntry(idx);
			document.fieldEntryRemoved(container,fieldEntry,idx);
			// Clears the selection because the removed row no longer exists.
			document.setSelectedRow(-1);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e) {
			logError("Error removing field entry from field definition.",e);
		}
	}

	public void showFieldRecordDefinition() {
		try {
			FieldDefinitionDocumentModel document = getActiveDocument();
			if(document==null) {
				return;
			}
			if(document.getSelectedRow()==-1) {
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			// Opens the definition named by the entry, within the same version as the current
			// definition.
			getMainController().openFieldDefinition(
					fieldEntry.getName(),
					document.getDefinition().getVersion());
		}
		catch(Exception e) {
			logError("Error showing definition.",e);
		}
	}
	
	public void selectRow(int idx) {
		try {
			FieldDefinitionDocumentModel document = getActiveDocument();
			if(document==null) {
				return;
			}
			document.setSelectedRow(idx);
		}
		catch(Exception e) {
			logError("Error selecting row.",e);
		}
	}

	/**
	 * Returns null when no file or version is loaded; otherwise it casts the active document as
	 * the commands above do.
	 */
	public FieldDefinitionDocumentModel getActiveDocument() {
		if(getMainController().getModel().getDefinitionFileModel()==null
				|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
			return null;
		}
		return (FieldDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}
	
	public DefinitionEditorController getMainController() {
		return mainController;
	}

	/**
	 * Logs the message with the exception's stack trace, then shows the same message in the main
	 * view.
	 */
	public void logAndShowError(String message,Exception e) {
		logError(message,e);
		showError(message);
	}

	public void logError(String message,Exception e) {
		log.log(Level.SEVERE,message,e);
	}

	public void logError(String message) {
		log.log(Level.SEVERE,message);
	}
	
	public void showError(String message) {
		mainController.getView().showErrorMessage(message);
	}

}
