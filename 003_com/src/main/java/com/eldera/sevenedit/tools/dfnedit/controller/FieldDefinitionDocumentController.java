/*
 * Handles the user actions on the field-definition document that is active in the definition
 * editor: adding, editing and deleting field entries, selecting a row, and opening the definition
 * that a selected entry names. Each action finds the document through the main controller's model
 * and returns early when no definition file or selected version is loaded, or when it needs a
 * selection and none exists. Input comes from a modal entry dialog, and values pass to and from it
 * in an IConfig under keys such as "name", "table" and "opt". After changing the definition's
 * entry container, an action notifies the document model, marks the editor model modified and logs
 * any exception.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.model.field.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.field.FieldDefinitionTableModel;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.field.JFieldDefinitionFieldEntryDialog;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import javax.swing.JOptionPane;

public class FieldDefinitionDocumentController
{

	/**
	 * Used only to reach the application log.
	 */
	IApplication application;
	/**
	 * Supplies the editor model, the parent view for dialogs and the call that opens another
	 * definition.
	 */
	DefinitionEditorController mainController;
	
	public FieldDefinitionDocumentController(IApplication application, DefinitionEditorController mainController)
	{
		this.application = application;
		this.mainController = mainController; 
	}

	/**
	 * Inserts a new entry just after the selected row, or at the end when no row is selected.
	 */
	public void addFieldRecord()
	{
		try
		{
			if(getMainController().getModel().getDefinitionFileModel() == null ||
					getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null)
			{
				return;
			}
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// The row object is only tested for null, to tell whether a selection exists.
			FieldDefinitionTableModel.TableRow row = document.getSelectedRow() != -1 ? document.getTableModel().getRow(document.getSelectedRow()) : null;
			IFieldEntryContainer container = document.getDefinition();
			int idx=0;
			if(row == null )
			{
				idx = container.getFieldEntriesCount(); 
			}
			else
			{
				// Example: with 5 entries and row 2 selected, idx is 3; with row 4 selected, idx
				// is min(5, 5) = 5, which appends; a selection past the end is clamped to the
				// count.
				idx = Math.min(document.getSelectedRow()+1 ,container.getFieldEntriesCount());
			}
			JFieldDefinitionFieldEntryDialog dlg = new JFieldDefinitionFieldEntryDialog(getMainController().getView());
			// The name and description lists come from the selected version, which the guard above
			// ensures is present.
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setVisible(true);
			// Any result other than RESULT_AFFIRMED counts as cancel, so closing the dialog adds
			// nothing.
			if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
			{
				return;
			}
			IConfig config = dlg.getConfig();
			String name = config.getString("name", null);
			// A missing or empty name ends the action without a message.
			if(name == null || name.length() == 0)
			{
				return;
			}
			FieldDefinition parentDefinition = document.getDefinition();
			// The comparison ignores case, so a name of "ab" is refused for a definition named
			// "AB", because an entry may not name its own definition.
			if(parentDefinition.getName().equalsIgnoreCase(name))
			{
				JOptionPane.showMessageDialog(getMainController().getView(), "Can't add '"+name+"' field to itself.");
				return;
			}
			FieldEntry fieldEntry = new FieldEntry(name);
			fieldEntry.setDescription(config.getString("description", null));
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			// Optionality falls back to 1 when the dialog gives none; the other integer values
			// fall back to 0.
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			// The container is changed first, then the document is told the same index, so the
			// table row and the container position stay aligned.
			container.addFieldEntry(idx,fieldEntry);
			document.fieldEntryAdded(container, fieldEntry, idx);
			// Selects the new row so a following edit or delete acts on it.
			document.setSelectedRow(idx);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e)
		{
			logError("Error adding field entry to field definition.",e);
		}
	}
	
	/**
	 * Edits the selected entry; does nothing when no row is selected.
	 */
	public void editFieldRecord()
	{
		try
		{
			if(getMainController().getModel().getDefinitionFileModel() == null ||
					getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null)
			{
				return;
			}
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(document.getSelectedRow() == -1)
			{
				return;
			}
			editFieldRecord(document.getSelectedRow());
		}
		catch(Exception e)
		{
			logError("Error editing field definition field entry.",e);
		}
	}
	/**
	 * Fills a config from the entry, shows the dialog with it, and writes the accepted values back
	 * into the same FieldEntry object, so the entry keeps its index. This overload does not check
	 * for a loaded file model itself; without one, the failure is caught and logged.
	 */
	public void editFieldRecord(int row)
	{
		try
		{
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(row);
			IConfig config = new DefaultConfig();
			config.setString("name", fieldEntry.getName());
			config.setString("description", fieldEntry.getDescription());
			config.setString("notes", fieldEntry.getNotes());
			config.setString("default", fieldEntry.getDefaultValue());
			config.setInteger("table", fieldEntry.getTableNumber());
			config.setInteger("opt", fieldEntry.getOptionality());
			config.setInteger("length", fieldEntry.getMaxLength());
			JFieldDefinitionFieldEntryDialog dlg = new JFieldDefinitionFieldEntryDialog(getMainController().getView());
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setConfig(config);
			dlg.setVisible(true);
			if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
			{
				return;
			}
			config = dlg.getConfig();
			String name = config.getString("name", null);
			if(name == null || name.length() == 0)
			{
				return;
			}
			FieldDefinition parentDefinition = document.getDefinition();
			// The same self-reference rule as in adding applies, so renaming an entry to its
			// definition's name is refused.
			if(parentDefinition.getName().equalsIgnoreCase(name))
			{
				JOptionPane.showMessageDialog(getMainController().getView(), "Can't add '"+name+"' field to itself.");
				return;
			}
			fieldEntry.setName(config.getString("name", null));
			fieldEntry.setDescription(config.getString("description", null));
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			// Tells the document that an entry changed in place, so the table refreshes that
			// entry's row.
			document.fieldEntryChanged(fieldEntry);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e)
		{
			logError("Error editing field definition field entry.",e);
		}
	}
	/**
	 * Removes the selected entry after the user confirms. Through this method a definition always
	 * keeps at least one field.
	 */
	public void deleteFieldRecord()
	{
		try
		{
			if(getMainController().getModel().getDefinitionFileModel() == null ||
					getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null)
			{
				return;
			}
			FieldDefinitionDocumentModel document = (FieldDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(document.getSelectedRow() == -1)
			{
				return;
			}
			if(document.getDefinition().getFieldEntriesCount()<=1)
			{
				JOptionPane.showMessageDialog(getMainController().getView(), "Can't remove last field from field definition.");
				return;
			}
			
			// showConfirmDialog returns 0 (YES_OPTION) only for Yes; No or closing the dialog
			// returns another value and aborts.
			if(0!=JOptionPane.showConfirmDialog(getMainController().getView(), "Remove field?","Confirm",JOptionPane.YES_NO_OPTION))
			{
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			IFieldEntryContainer container = fieldEntry.getParentContainer();
			// The index is taken from the entry's parent container rather than from the selected
			// row, so the removal and the notification use the container's own position.
			int idx = container.getFieldEntryIndex(fieldEntry);
			container.removeFieldEntry(idx);
			document.fieldEntryRemoved(container,fieldEntry,idx);
			// Clears the selection, because the old index would now point at the following entry
			// or past the end.
			document.setSelectedRow(-1);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e)
		{
			logError("Error removing field entry from field definition.",e);
		}
	}
	/**
	 * Opens the definition named by the selected entry, in the same version as this document.
	 */
	public void showFieldRecordDefinition()
	{
		try
		{
			FieldDefinitionDocumentModel document = getActiveDocument();
			if(document==null)
			{
				return;
			}
			if(document.getSelectedRow() == -1)
			{
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			getMainController().openFieldDefinition(fieldEntry.getName(),document.getDefinition().getVersion());
		}
		catch(Exception e)
		{
			logError("Error showing definition.",e);
		}
	}
	/**
	 * Stores the table selection in the document model, where the add, edit, delete and show
	 * actions read it.
	 */
	public void selectRow(int idx)
	{
		try
		{
			FieldDefinitionDocumentModel document = getActiveDocument();
			if(document==null)
			{
				return;
			}
			document.setSelectedRow(idx);
		}
		catch(Exception e)
		{
			logError("Error selecting row.",e);
		}
	}
	/**
	 * Returns null when no file or version is loaded. The cast assumes the active document is a
	 * field-definition document; any other kind throws ClassCastException, which the calling
	 * action logs.
	 */
	private FieldDefinitionDocumentModel getActiveDocument()
	{
		if(getMainController().getModel().getDefinitionFileModel() == null  ||
				getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null)
		{
			return null;
		}
		return (FieldDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}

	public DefinitionEditorController getMainController()
	{
		return mainController;
	}
	/**
	 * Logs the message together with the exception, but shows only the message in the view.
	 */
	public void logAndShowError(String message, Exception e)
	{
		logError(message,e);
		showError(message);
	}
	private void logError(String message, Exception e)
	{
		application.getLog().logError(message, e);
	}
	private void logError(String message)
	{
		application.getLog().logError(message);
	}
	private void showError(String message)
	{
		mainController.getView().showErrorMessage(message);
	}
}
