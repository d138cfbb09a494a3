/*
 * Handles the user actions on the segment-definition document that is active in the definition
 * editor: adding, editing and deleting its field entries, selecting a row, and opening the
 * definition that a selected entry names. Every action gets the document through
 * getActiveDocument, which returns null unless a definition file and a selected version are
 * loaded, and then returns early on null. Input passes through a modal entry dialog as an IConfig.
 * Editing both fills and reads the "repeat" value, and no check stops an entry from being given
 * the segment's own name. After each change the document model is notified, the editor model is
 * marked modified, and any exception is logged.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.model.segment.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.segment.SegmentDefinitionTableModel;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.segment.JSegmentDefinitionFieldEntryDialog;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import javax.swing.JOptionPane;

public class SegmentDefinitionDocumentController
{
	IApplication application;
	DefinitionEditorController mainController;
	
	public SegmentDefinitionDocumentController(IApplication application, DefinitionEditorController mainController)
	{
		this.application = application;
		this.mainController = mainController; 
	}

	/**
	 * Inserts a new entry after the selected row, or appends it when nothing is selected.
	 */
	public void addFieldRecord()
	{
		try
		{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document == null)
			{
				return;
			}
			SegmentDefinitionTableModel.TableRow row = document.getSelectedRow() != -1 ? document.getTableModel().getRow(document.getSelectedRow()) : null;
			IFieldEntryContainer container = document.getDefinition();
			int idx=0;
			if(row == null )
			{
				idx = container.getFieldEntriesCount(); 
			}
			else
			{
				// Example: with 4 entries and row 1 selected, idx is 2; with row 3 selected, idx
				// is min(4, 4) = 4, which appends.
				idx = Math.min(document.getSelectedRow()+1 ,container.getFieldEntriesCount());
			}
			JSegmentDefinitionFieldEntryDialog dlg = new JSegmentDefinitionFieldEntryDialog(getMainController().getView());
			dlg.setFieldNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldNames());
			dlg.setFieldDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableFieldDescriptions());
			dlg.setVisible(true);
			// Only RESULT_AFFIRMED counts as accepted; anything else leaves the segment unchanged.
			if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
			{
				return;
			}
			IConfig config = dlg.getConfig();
			String name = config.getString("name", null);
			// A missing or empty name cancels the add silently.
			if(name == null || name.length() == 0)
			{
				return;
			}
			FieldEntry fieldEntry = new FieldEntry(name);
			fieldEntry.setDescription(config.getString("description", null));
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			// Optionality falls back to 1 when unset; table, length and repeat fall back to 0.
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			container.addFieldEntry(idx,fieldEntry);
			// The notification uses the same idx as the insert, so the table row matches the
			// container position.
			document.fieldEntryAdded(container, fieldEntry, idx);
			document.setSelectedRow(idx);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e)
		{
			logError("Error adding record to segment definition.",e);
		}
	}
	/**
	 * Fills a config from the entry, including its repeat count, shows the dialog, and writes the
	 * accepted values back into the same FieldEntry object, so its position is unchanged.
	 */
	public void editFieldRecord(int row)
	{
		try
		{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document == null)
			{
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(row);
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
			if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
			{
				return;
			}
			config = dlg.getConfig();
			String name = config.getString("name", null);
			if(name == null || name.length() == 0)
			{
				// An emptied name discards every edit, not just the name.
				return;
			}
			fieldEntry.setName(config.getString("name", null));
			fieldEntry.setDescription(config.getString("description", null));
			fieldEntry.setTableNumber(config.getInteger("table", 0));
			fieldEntry.setMaxLength(config.getInteger("length", 0));
			fieldEntry.setDefaultValue(config.getString("default", null));
			fieldEntry.setNotes(config.getString("notes", null));
			fieldEntry.setRepeatCount(config.getInteger("repeat", 0));
			fieldEntry.setOptionality(config.getInteger("opt", 1));
			// Notifies the document of an in-place change so the table redraws that entry.
			document.fieldEntryChanged(fieldEntry);
			getMainController().getModel().setModified(true);
		}
		catch(Exception e)
		{
			logError("Error editing segment definition record.",e);
		}
	}
	/**
	 * Removes the selected entry after confirmation. Through this method a segment always keeps at
	 * least one field.
	 */
	public void deleteFieldRecord()
	{
		try
		{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document == null)
			{
				return;
			}
			if(document.getSelectedRow() == -1)
			{
				return;
			}
			if(document.getDefinition().getFieldEntriesCount()<=1)
			{
				JOptionPane.showMessageDialog(getMainController().getView(), "Can't remove last field from segment definition.");
				return;
			}
			
			// Only 0 (YES_OPTION) proceeds; No or closing the dialog leaves the segment unchanged.
			if(0!=JOptionPane.showConfirmDialog(getMainController().getView(), "Remove field?","Confirm",JOptionPane.YES_NO_OPTION))
			{
				return;
			}
			FieldEntry fieldEntry = document.getDefinition().getFieldEntry(document.getSelectedRow());
			IFieldEntryContainer container = fieldEntry.getParentContainer();
			// The index comes from the parent container, and the same value drives both the
			// removal and the notification.
			int idx = container.getFieldEntryIndex(fieldEntry);
			container.removeFieldEntry(idx);
			document.fieldEntryRemoved(container,fieldEntry,idx);
			// The selected row is left as it was, so it now refers to the entry that followed the
			// removed one, or to a position past the end.
			getMainController().getModel().setModified(true);
		}
		catch(Exception e)
		{
			logError("Error deleting field segment definition record.",e);
		}
	}
	/**
	 * Opens the definition named by the selected entry, in this segment's version.
	 */
	public void showFieldRecordDefinition()
	{
		try
		{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document == null)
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
	 * Edits the selected entry; with no selection nothing happens.
	 */
	public void editFieldRecord()
	{
		try
		{
			SegmentDefinitionDocumentModel document = getActiveDocument();
			if(document == null)
			{
				return;
			}
			if(document.getSelectedRow() == -1)
			{
				return;
			}
			editFieldRecord(document.getSelectedRow());
		}
		catch(Exception e)
		{
			logError("Error editing segment definition record.",e);
		}
	}
	/**
	 * Stores the selection that the other actions read from the document model.
	 */
	public void selectRow(int idx)
	{
		try
		{
			SegmentDefinitionDocumentModel document = getActiveDocument();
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
	 * Returns null when no file or version is loaded; the cast fails if the active document is not
	 * a segment-definition document.
	 */
	private SegmentDefinitionDocumentModel getActiveDocument()
	{
		if(getMainController().getModel().getDefinitionFileModel() == null  ||
				getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null)
		{
			return null;
		}
		return (SegmentDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}
	
	public DefinitionEditorController getMainController()
	{
		return mainController;
	}
	
	/**
	 * Logs with the exception and shows only the message to the user.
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
