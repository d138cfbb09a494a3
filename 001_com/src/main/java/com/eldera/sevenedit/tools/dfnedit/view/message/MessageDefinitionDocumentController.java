package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.JSegmentChoiceDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.JSegmentDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.JSegmentGroupDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.SegmentTypeSelectionDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Controller for message definition documents.
 */
public class MessageDefinitionDocumentController {

	/**
	 * Records go to the logger named after DefinitionEditor, not after this class, so they share
	 * that logger's level and handlers.
	 */
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
	
	DefinitionEditor application;
	
	DefinitionEditorController mainController;

	/**
	 * Creates the controller.
	 * 
	 * @param application Application.
	 * @param mainController Main controller object.
	 */
	public MessageDefinitionDocumentController(DefinitionEditor application, DefinitionEditorController mainController) {
		// Both references are kept as given; every action below reaches the model and view through
		// mainController.
		this.application = application;
		this.mainController = mainController;
	}
	
	/**
	 * A single static object is handed to every Add Segment dialog, so whatever one dialog writes
	 * into it is still there when the next one opens, across all controller instances.
	 */
	static DefaultConfig addSegmentEntryDialogConfig = new DefaultConfig();

	/**
	 * Adds segment record to the current position in the document.
	 * @param parent 
	 * 	Parent container. 
	 * @param idx 
	 * 	Segment record position in the parent collection.
	 * @param segmentName
	 * 	If null, dialog will be opened to select a segment definition.
	 */
	public void addSegmentRecord(ISegmentEntryContainer parent, int idx, String segmentName) {
		// Any exception below is only logged; the user sees no message, and the model may be left
		// partly changed if the failure comes after the entry was inserted.
		try {
			// Check preconditions.
			if (parent == null
					|| getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				// With no parent, no definition file or no selected version, nothing happens, and
				// no dialog is shown.
				return;
			}
			
			// These defaults apply when a segment name is passed in: no description or notes, and
			// both counts at 0.
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;

			// Choose segment.
			if (segmentName == null) {
				// Init dialog data.
				IConfig config = addSegmentEntryDialogConfig;
				// Show dialog.
				JSegmentDialog dialog = new JSegmentDialog(getMainController().getView());
				dialog.setTitle("Add Segment");
				dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
				dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
				dialog.setConfig(addSegmentEntryDialogConfig);
				dialog.setVisible(true);
				// Check result.
				if (dialog.getDialogResult() != JSegmentDialog.RESULT_AFFIRMED) {
					return;
				}
	
				// Read result config.
				segmentName = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}
			
			// This catches both a caller that passed null and a dialog that was confirmed without
			// a name. The structure control segments MSH, FHS, FTS, BHS and BTS are then refused,
			// whichever way the name arrived.
			if (segmentName == null) {
				return;
			}
			
			// Check allowed segment names.
			if ("MSH".equals(segmentName) 
					|| "FHS".equals(segmentName) 
					|| "FTS".equals(segmentName) 
					|| "BHS".equals(segmentName) 
					|| "BTS".equals(segmentName)) {
				// Show message.
				JOptionPane.showMessageDialog(getMainController().getView(), segmentName + " is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}

			// Create segment entry.
			SegmentEntry segmentEntry = new SegmentEntry(segmentName);
			segmentEntry.setDescription(description);
			segmentEntry.setMinCount(minCount);
			segmentEntry.setMaxCount(maxCount);
			segmentEntry.setNotes(notes);

			// The active document is cast to a message definition document, so this must only run
			// while such a document is active. The entry is inserted into the parent container
			// first, and the table row is added at the same index afterwards, so both keep the
			// same order.
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// Insert message definition entry into message definition.
			parent.addSegmentEntry(idx, segmentEntry);
			// Add new edit row.
			document.segmentEntryAdded(parent, segmentEntry, idx);

			// Expand parent row.
			document.getTableModel().expandRowForObject(parent);

			// Get row.
			Row newRow = document.getTableModel().findRowForObject(segmentEntry);
			// Get index.
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			// Select row.
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor) getMainController().getView().getDocumentTabPane().getActiveDocument();
			// The parent row is expanded before the row index is read, so the index is the new
			// row's position among the rows the table currently shows.
			editor.getTable().changeSelection(newRowIdx, 0, false, false);

			// The modified flag is set only after the entry and its row are in place; an earlier
			// return or exception leaves it as it was.
			getMainController().getModel().setModified(true);
	
		} catch (Exception e) {
			// Failures are only logged and are not shown to the user.
			logError("Error inserting segment entry.", e);
		}
	}
	
	/**
	 * Edits selected segment.
	 */
	public void editSegmentRecord() {
		// Check preconditions.
		if (getMainController().getModel().getDefinitionFileModel() == null
				|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
			// Without a definition file or a selected version, the command does nothing and shows
			// no message.
			return;
		}
		
		MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
		if (document == null) {
			return;
		}

		// Get selection.
		if (document.getSelectedRow() < 0) {
			// A negative selected row means nothing is selected, and the user is told so.
			JOptionPane.showMessageDialog(getMainController().getView(), "Nothing selected.");
			return;
		}
		
		// The index is a table row index, not an index into a container.
		editSegmentRecord(document.getSelectedRow());
	}
	
	/**
	 * Edits specified segment record.
	 * 
	 * @param row Table row number.
	 */
	public void editSegmentRecord(int row) {
		// Failures in the type-specific editors are caught inside those methods; this block
		// catches failures while reading the row.
		try {
			// Check preconditions.
			if (getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
			
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();

			// Check the row number.
			if (row < 0) {
				// A negative index is ignored without a message.
				return;
			}
			// Skipping the first row.
			if (row == 0) {
				// Row 0 is never edited here, and deleteSegmentRecord also refuses row 0
				// (selection <= 0), so the first table row stays out of reach of both commands.
				return;
			}
	
			// Get table model reference.
			MessageDefinitionTableModel tableModel = document.getTableModel();
	
			// Obtains the row whether it is a segment group or an entry
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow) tableModel.getRowAt(row);
			// This assumes every row after the first is a SegmentEntryRow; a row of another type
			// raises ClassCastException, which is logged below.
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			
			// Check allowed segment names.
			if ("MSH".equals(segmentEntry.getName())) {
				// Only MSH is blocked at this level; the other control segments are refused by
				// editSegmentRecord(SegmentEntry).
				JOptionPane.showMessageDialog(getMainController().getView(), "Message header segment cannot be modified.");
				return;
			}

			// Check whether it is a segment, a segment group or a segment choice
			if (segmentEntry.getType() == ISegmentEntry.TYPE_SINGLE_SEGMENT) {
				// An entry of any other type is ignored without a message.
				editSegmentRecord(segmentEntry);
			} else if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				editSegmentGroupRecord(segmentEntry);
			} else if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				editSegmentChoiceRecord(segmentEntry);
			}
			
		} catch (Exception e) {
			logError("Error editing segment.", e);
		}
	}

	/**
	 * Edits the specified segment entry.
	 * @param segmentEntry Segment entry.
	 */
	public void editSegmentRecord(SegmentEntry segmentEntry) {
		try {
			// The current name is checked before the dialog opens, so a control segment never
			// reaches the edit dialog.
			String segmentName = segmentEntry.getName();

			// Check allowed segment names.
			if ("MSH".equals(segmentName) 
					|| "FHS".equals(segmentName) 
					|| "FTS".equals(segmentName) 
					|| "BHS".equals(segmentName) 
					|| "BTS".equals(segmentName)) {
				// Show message.
				JOptionPane.showMessageDialog(getMainController().getView(), segmentName + " is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}
			
			// Init dialog data.
			DefaultConfig config = new DefaultConfig();
			// The dialog works on a fresh config filled from the entry, so cancelling leaves the
			// entry untouched.
			config.setString("name", segmentEntry.getName());
			config.setString("description", segmentEntry.getDescription());
			config.setInteger("count.min", segmentEntry.getMinCount());
			config.setInteger("count.max", segmentEntry.getMaxCount());
			config.setString("notes", segmentEntry.getNotes());

			// Show dialog.
			JSegmentDialog dialog = new JSegmentDialog(getMainController().getView());
			dialog.setTitle("Edit Segment");
			dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
			dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
			dialog.setConfig(config);
			dialog.setVisible(true);
			// Check result.
			if (dialog.getDialogResult() != JSegmentDialog.RESULT_AFFIRMED) {
				return;
			}

			// Save new values.
			segmentName = config.getString("name", null);
			// A confirmed dialog with an empty or missing name aborts the whole edit; none of the
			// other fields are saved.
			if (segmentName == null || segmentName.length() == 0) {
				return;
			}
			// Check allowed segment names.
			if ("MSH".equals(segmentName) 
					|| "FHS".equals(segmentName) 
					|| "FTS".equals(segmentName) 
					|| "BHS".equals(segmentName) 
					|| "BTS".equals(segmentName)) {
				// Show message.
				JOptionPane.showMessageDialog(getMainController().getView(), segmentName + " is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}
			// The new name is checked again above, so an entry cannot be renamed to a control
			// segment. Every field is overwritten, and fields missing from the config fall back to
			// null or 0.
			segmentEntry.setName(segmentName);
			segmentEntry.setDescription(config.getString("description", null));
			segmentEntry.setMinCount(config.getInteger("count.min", 0));
			segmentEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentEntry.setNotes(config.getString("notes", null));

			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			
			// Update segment entry row.
			Row row = document.getTableModel().findRowForObject(segmentEntry);
			// The row is refreshed only after all the fields are set, so the table shows the
			// complete new state.
			row.rowUpdated();
			
			// Segment entry changed.
			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error editing segment.", e);
		}
	}

	static DefaultConfig editSegmentGroupDialogConfig = new DefaultConfig();

	/**
	 * Edits the specified segment group entry.
	 * @param segmentEntry Segment group entry.
	 */
	public void editSegmentGroupRecord(SegmentEntry segmentEntry) {
		try {
			// Init dialog data.
			DefaultConfig config = new DefaultConfig();
			// As with segments, the group is edited through a fresh config, so cancelling changes
			// nothing.
			config.setString("name", segmentEntry.getName());
			config.setString("description", segmentEntry.getDescription());
			config.setInteger("count.min", segmentEntry.getMinCount());
			config.setInteger("count.max", segmentEntry.getMaxCount());
			config.setString("notes", segmentEntry.getNotes());

			// Show dialog.
			JSegmentGroupDialog dialog = new JSegmentGroupDialog(getMainController().getView());
			dialog.setTitle("Edit Segment Group");
			dialog.setConfig(config);
			dialog.setVisible(true);

			// Check result.
			if (dialog.getDialogResult() != JSegmentGroupDialog.RESULT_AFFIRMED) {
				return;
			}

			// Save new values.
			String segmentName = config.getString("name", null);
			// An empty group name aborts the edit and leaves every field unchanged.
			if (segmentName == null || segmentName.length() == 0) {
				return;
			}

			segmentEntry.setName(segmentName);
			segmentEntry.setDescription(config.getString("description", null));
			segmentEntry.setMinCount(config.getInteger("count.min", 0));
			segmentEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentEntry.setNotes(config.getString("notes", null));

			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			
			// Update segment entry row.
			Row row = document.getTableModel().findRowForObject(segmentEntry);
			row.rowUpdated();
			
			// Segment entry changed.
			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error editing segment group.", e);
		}
	}

	/**
	 * Edits the specified segment choice entry.
	 * @param segmentChoiceEntry Segment choice entry.
	 */
	public void editSegmentChoiceRecord(SegmentEntry segmentChoiceEntry) {
		try {
			// Init selected segments.
			List<String> selectedSegments = new ArrayList<String>();
			// The names of the current child entries preselect them in the dialog; only names are
			// passed, so any other data on the children is not kept.
			int entryCount = segmentChoiceEntry.getSegmentEntriesCount();
			for (int i = 0; i < entryCount; i++) {
				selectedSegments.add(segmentChoiceEntry.getSegmentEntry(i).getName());
			}

			// Init dialog data.
			DefaultConfig config = new DefaultConfig();
			// StringHelper.empty2str supplies "CHOICE" as the name the dialog shows when the entry
			// has none.
			config.setString("name", StringHelper.empty2str(segmentChoiceEntry.getName(), "CHOICE"));
			config.setString("description", segmentChoiceEntry.getDescription());
			config.setInteger("count.min", segmentChoiceEntry.getMinCount());
			config.setInteger("count.max", segmentChoiceEntry.getMaxCount());
			config.setString("notes", segmentChoiceEntry.getNotes());
			config.setStrings("segments", selectedSegments.toArray(new String[selectedSegments.size()]));

			// Show dialog.
			JSegmentChoiceDialog dialog = new JSegmentChoiceDialog(getMainController().getView());
			dialog.setTitle("Edit Segment Choice");
			dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
			dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
			dialog.setConfig(config);
			dialog.setVisible(true);
			// Check result.
			if (dialog.getDialogResult() != 0) {
				return;
			}

			// Save segment entries.
			String[] segments = config.getStrings("segments", null);
			if (segments != null) {
				// If the dialog returns no "segments" value, the children that already existed are
				// rebuilt from their old names.
				selectedSegments = Arrays.asList(segments);
			}
			if (selectedSegments == null) {
				return;
			}

			// Save properties.
			segmentChoiceEntry.setName(config.getString("name", ""));
			segmentChoiceEntry.setDescription(config.getString("description", ""));
			segmentChoiceEntry.setMinCount(config.getInteger("count.min", 0));
			segmentChoiceEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentChoiceEntry.setNotes(config.getString("notes", ""));

			// Save segments.
			// Remove old segment entries.
			int removeCount = segmentChoiceEntry.getSegmentEntriesCount();
			for (int i = 0; i < removeCount; i++) {
				segmentChoiceEntry.removeSegmentEntry(0);
			}
			// Add new segment entries.
			int selectedCount = selectedSegments.size();
			for (int i = 0; i < selectedCount; i++) {
				String segmentName = selectedSegments.get(i);
				SegmentEntry segmentEntry = new SegmentEntry(segmentName);
				
				// Each rebuilt child takes its description from the selected version's segment
				// definition; a name with no definition gets a null description.
				SegmentDefinition definition = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().findSegmentDefinitionByName(segmentName);
				segmentEntry.setDescription(definition != null ? definition.getDescription() : null);
				
				segmentChoiceEntry.addSegmentEntry(segmentEntry);
			}

			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// Update segment entry row.
			Row row = document.getTableModel().findRowForObject(segmentChoiceEntry);
			row.rowUpdated();
			
			// Segment entry changed.
			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error editing segment choice.", e);
		}
	}
	
	/**
	 * Adds segment group record to the current position in the document. 
	 */
	public void addSegmentGroupRecord() {
		try {
			// Check preconditions.
			if (getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}

			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			
			// Identify insertion point.
			Row row = document.getSelectedRow() != -1 ? document.getTableModel().getRowAt(document.getSelectedRow()) : null;

			ISegmentEntryContainer container = null;
			int idx = 0;
			if (row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow) row;
				container = messageDefinitionRow.getMessageDefinition();
				// With the message definition row selected, the new group goes after the last
				// top-level entry.
				idx = container.getSegmentEntriesCount();
			} else if (row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow) row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				// Insert into a selected group, otherwise after the selected entry.
				if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
					// With a group selected, the new entry becomes that group's last child.
					container = segmentEntry;
					idx = container.getSegmentEntriesCount();
				} else {
					container = segmentEntry.getParentContainer();
					// Any other entry gets a sibling placed right after it; if the selected entry
					// is at index 2, the new one goes in at index 3.
					idx = container.getSegmentEntryIndex(segmentEntry) + 1;
				}
			} else {
				// With no selection, or a row of another kind, the new entry is appended to the
				// end of the document's definition.
				container = document.getDefinition();
				idx = container.getSegmentEntriesCount();
			}		
			
			// Add segment record.
			addSegmentGroupRecord(container, idx, null);
			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error adding segment group.", e);
		}
	}

	/**
	 * Adds new segment to the message definition.
	 */
	public void addSegment() {
		try {
			// Select what to do.
			SegmentTypeSelectionDialog dialog = new SegmentTypeSelectionDialog(getMainController().getView());
			dialog.setTitle("Add Segment");
			dialog.setMessage("Select type:");
			dialog.setSize(new Dimension(300, 220));
			// The dialog is centred on its parent, the main view.
			dialog.setLocationRelativeTo(dialog.getParent());
			dialog.setVisible(true);
			// Check result.
			if (dialog.getDialogResult() != SegmentTypeSelectionDialog.RESULT_AFFIRMED) {
				// Any other result cancels without adding anything.
				return;
			}
			
			// Process.
			if (dialog.getSelectedItem() == "Segment") {
				addSegmentRecord();
			} else if (dialog.getSelectedItem() == "Segment Group") {
				addSegmentGroupRecord();
			} else if (dialog.getSelectedItem() == "Segment Choice") {
				addSegmentChoiceRecord();
			}

		} catch (Exception e) {
			logError("Error adding segment.", e);
		}
	}

	/**
	 * Adds segment record to the current position in the document. 
	 */
	public void addSegmentRecord() {
		try {
			// Check preconditions.
			if (getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
	
			// The insertion point is chosen the same way as in addSegmentGroupRecord: append to
			// the root or to a selected group, otherwise insert after the selected entry.
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			
			// Identify insertion point.
			Row row = document.getSelectedRow() != -1 ? document.getTableModel().getRowAt(document.getSelectedRow()) : null;
			
			ISegmentEntryContainer container = null;
			int idx = 0;
			if (row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow) row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if (row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow) row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				// Insert into a selected group, otherwise after the selected entry.
				if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
					container = segmentEntry;
					idx = container.getSegmentEntriesCount();
				} else {
					container = segmentEntry.getParentContainer();
					idx = container.getSegmentEntryIndex(segmentEntry) + 1;
				}
			} else {
				container = document.getDefinition();
				idx = container.getSegmentEntriesCount();
			}		
			
			// Add segment record.
			addSegmentRecord(container, idx, null);
			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error adding segment.", e);
		}
	}

	/**
	 * Adds segment group record to the current position in the document. 
	 * @param parent 
	 * 	Parent container. 
	 * @param idx 
	 * 	Segment record position in the parent collection.
	 * @param segmentGroupName
	 * 	If null, dialog will be opened to enter the segment group properties.
	 */
	public void addSegmentGroupRecord(ISegmentEntryContainer parent, int idx, String segmentGroupName) {
		try {
			if (parent == null
					|| getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
			
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;

			// Choose segment.
			if (segmentGroupName == null) {
				// Init dialog data.
				DefaultConfig config = new DefaultConfig();
				// Show dialog.
				JSegmentGroupDialog dialog = new JSegmentGroupDialog(getMainController().getView());
				dialog.setTitle("Add Segment Group");
				dialog.setConfig(config);
				dialog.setVisible(true);
				// Check result.
				if (dialog.getDialogResult() != JSegmentGroupDialog.RESULT_AFFIRMED) {
					return;
				}
	
				// Read result config.
				segmentGroupName = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}

			// Create segment group entry.
			SegmentEntry segmentEntry = new SegmentEntry(segmentGroupName, ISegmentEntry.TYPE_SEGMENT_GROUP);
			segmentEntry.setDescription(description);
			segmentEntry.setMinCount(minCount);
			segmentEntry.setMaxCount(maxCount);
			segmentEntry.setNotes(notes);

			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// Insert message definition entry into message definition.
			parent.addSegmentEntry(idx, segmentEntry);
			// Add new edit row.
			document.segmentEntryAdded(parent, segmentEntry, idx);

			// Expand parent row.
			document.getTableModel().expandRowForObject(parent);

			// Get row.
			Row newRow = document.getTableModel().findRowForObject(segmentEntry);
			// Get index.
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			// Select row.
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor) getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);

			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error inserting segment group.", e);
		}
	}

	/**
	 * Adds segment choice record.
	 */
	public void addSegmentChoiceRecord() {
		try {
			// Check preconditions.
			if (getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
	
			// The same insertion rules as for segments and groups apply here.
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			
			// Identify insertion point.
			Row row = document.getSelectedRow() != -1 ? document.getTableModel().getRowAt(document.getSelectedRow()) : null;
			
			ISegmentEntryContainer container = null;
			int idx = 0;
			if (row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow) row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if (row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow) row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				// Insert into a selected group, otherwise after the selected entry.
				if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
					container = segmentEntry;
					idx = container.getSegmentEntriesCount();
				} else {
					container = segmentEntry.getParentContainer();
					idx = container.getSegmentEntryIndex(segmentEntry) + 1;
				}
			} else {
				container = document.getDefinition();
				idx = container.getSegmentEntriesCount();
			}		
			
			// Add segment record.
			addSegmentChoiceRecord(container, idx, null);
			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error adding segment choice.", e);
		}
	}
	
	static DefaultConfig addSegmentChoiceDialogConfig = new DefaultConfig();

	/**
	 * Adds segment choice record to the current position in the document. 
	 * @param parent 
	 * 	Parent container. 
	 * @param idx 
	 * 	Segment record position in the parent collection.
	 * @param segmentNames
	 * 	Segment names. If null, dialog will be opened to select a segment definitions.
	 */
	public void addSegmentChoiceRecord(ISegmentEntryContainer parent, int idx, List<String> segmentNames) {
		try {
			if (parent == null
					|| getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
			
			// The choice takes the name from the dialog; when a caller supplies the names, the
			// name stays null.
			String name = null;
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;

			// Choose segment.
			if (segmentNames == null) {
				// Init dialog data.
				DefaultConfig config = new DefaultConfig();
				// Show dialog.
				JSegmentChoiceDialog dialog = new JSegmentChoiceDialog(getMainController().getView());
				dialog.setTitle("Add Segment Choice");
				dialog.setConfig(application.getConfig("dfn-editor-msgdfn-sgm-choice"));
				dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
				dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
				dialog.setConfig(config);
				dialog.setVisible(true);
				// Check result.
				if (dialog.getDialogResult() != 0) {
					return;
				}
	
				// Save segment entries.
				String[] segments = config.getStrings("segments", null);
				// If the dialog returns no segment list, segmentNames stays null and the method
				// returns before creating anything.
				if (segments != null) {
					segmentNames = Arrays.asList(segments);
				}
				
				// Save properties.
				name = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}
			
			if (segmentNames == null) {
				return;
			}
			
			// Create segment choice entry.
			SegmentEntry segmentChoiceEntry = new SegmentEntry(null, ISegmentEntry.TYPE_SEGMENT_CHOICE);
			// The name is set separately from the constructor.
			segmentChoiceEntry.setName(name);
			segmentChoiceEntry.setDescription(description);
			segmentChoiceEntry.setMinCount(minCount);
			segmentChoiceEntry.setMaxCount(maxCount);
			segmentChoiceEntry.setNotes(notes);

			// Save segments.
			// Add new segment entries.
			int segmentCount = segmentNames.size();
			for (int i = 0; i < segmentCount; i++) {
				String segmentName = segmentNames.get(i);
				SegmentEntry segmentEntry = new SegmentEntry(segmentName);
				
				// Descriptions come from the selected version's definitions, as in
				// editSegmentChoiceRecord; unknown names get null.
				SegmentDefinition definition = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().findSegmentDefinitionByName(segmentName);
				segmentEntry.setDescription(definition != null ? definition.getDescription() : null);
				
				segmentChoiceEntry.addSegmentEntry(segmentEntry);
			}

			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// Insert message definition entry into message definition.
			parent.addSegmentEntry(idx, segmentChoiceEntry);
			// Add new edit row.
			document.segmentEntryAdded(parent, segmentChoiceEntry, idx);

			// Expand parent row.
			document.getTableModel().expandRowForObject(parent);

			// Get row.
			Row newRow = document.getTableModel().findRowForObject(segmentChoiceEntry);
			// Get index.
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			// Select row.
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor) getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);

			getMainController().getModel().setModified(true);

		} catch (Exception e) {
			logError("Error inserting segment entry.", e);
		}
	}
	
	/**
	 * Deletes selected row.
	 */
	public void deleteSegmentRecord() {
		try {
	
			// Check preconditions.
			if (getMainController().getModel().getDefinitionFileModel() == null
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
				return;
			}
	
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// A selection of -1 (nothing selected) or 0 (the first row) is ignored, which keeps
			// the first table row from being deleted.
			if (document.getSelectedRow() <= 0) {
				return;
			}

			// Get selected row.
			Row row = document.getTableModel().getRowAt(document.getSelectedRow());
			// Check.
			if (row == null) {
				return;
			}
			
			// Get selected segment entry.
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow) row;
			// This assumes the selected row is a SegmentEntryRow; other row types are logged as
			// errors.
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			String segmentName = segmentEntry.getName(); 
	
			// Check allowed segment names.
			if ("MSH".equals(segmentName)) {
				// Only MSH is blocked here; other control segments can be deleted through this
				// command.
				JOptionPane.showMessageDialog(getMainController().getView(), "Message header segment cannot be removed.");
				return;
			}

			// Ask confirmation.
			String message = String.format("Remove '%s (%s)'?", segmentEntry.getDescription(), segmentEntry.getName());
			// Only YES goes on; NO or closing the dialog cancels.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getMainController().getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) {
				return;
			}
	
			// Remove segment entry.
			ISegmentEntryContainer parent = segmentEntry.getParentContainer();
			// The entry is taken out of its container first, then its row is detached and the
			// table refreshed, so the model and the view agree again.
			parent.removeSegmentEntry(parent.getSegmentEntryIndex(segmentEntry));
			// Remove row.
			row.getParent().removeChild(row);
			document.getTableModel().refresh();
			
			getMainController().getModel().setModified(true);
	
		} catch (Exception e) {
			logError("Error removing segment.", e);
		}
	}

	/**
	 * Opens the segment definition of the selected segment entry.
	 */
	public void showSegmentRecordDefinition() {
		try {
			// A null document also covers a missing definition file or version.
			MessageDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			
			// Check preconditions.
			if (document.getSelectedRow() == -1) {
				return;
			}
	
			// Get selected row.
			Row row = document.getTableModel().getRowAt(document.getSelectedRow());
			// Check.
			if (row == null) {
				return;
			}
			
			// Get selected segment entry.
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow) row;
			// This assumes the selected row is a SegmentEntryRow; other row types fail and the
			// failure is logged.
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			// Only plain segments have a segment definition.
			if (segmentEntry.getType() != ISegmentEntry.TYPE_SINGLE_SEGMENT) {
				return;
			}
			
			// Show definition.
			getMainController().openSegmentDefinition(segmentEntry.getName(), document.getDefinition().getVersion());
		
		} catch (Exception e) {
			logError("Error showing definition.", e);
		}
	}
	
	/**
	 * Selects corresponding segment entry row given the path from the root container.
	 * 
	 * @param path Path from root container to the required entry.
	 */
	public void selectSegmentRecordByPath(List<Integer> path) {
		// A null path is ignored; an empty or out-of-range path gives null below and is also
		// ignored.
		try {
			// Check preconditions.
			if (path == null) {
				return;
			}

			MessageDefinitionDocumentModel document = getActiveDocument();
			if (document == null) {
				return;
			}
			
			// Get segment record.
			ISegmentEntry segmentEntry = getSegmentRecordByPath(document.getDefinition(), path);
			// Check.
			if (segmentEntry == null) {
				return;
			}
			
			// Find table row corresponding to the segment record.
			MessageDefinitionTableModel tableModel = document.getTableModel();
			// The row is expanded up through its parents before its index is read, so the index
			// points at a row the table shows.
			ExpandableRow row = (ExpandableRow) tableModel.findRowForObject(segmentEntry);
			// Expand parent rows.
			tableModel.expandParentRows(row);
			// Select row.
			int idx = tableModel.getRowIndex(row);
			// The selection goes through the document model rather than straight to the table.
			document.setSelectedRow(idx);
			
		} catch (Exception e) {
			logError("Error selecting segment record by path.", e);
		}
	}
	
	/**
	 * Gets the segment entry given the path.
	 * 
	 * @param container Container.
	 * @param path Segment record path. 
	 * 
	 * @return Segment record.
	 */
	private ISegmentEntry getSegmentRecordByPath(ISegmentEntryContainer container, List<Integer> path) {
		// Check preconditions.
		try {
			// A null or empty path gives null, not the container itself.
			if (path == null || path.size() == 0) {
				return null;
			}

			// Process.
			ISegmentEntryContainer tmpContainer = container;
			// Each index steps one level down, so the path [1, 0] means the first child of the
			// root's second entry.
			for (int i = 0, n = path.size(); i < n; i++) {
				Integer idx = path.get(i);
				// Check.
				if (idx == null || idx.intValue() < 0 || idx.intValue() >= tmpContainer.getSegmentEntriesCount()) {
					return null;
				}
				tmpContainer = tmpContainer.getSegmentEntry(idx);
			}
			
			// After at least one step, tmpContainer holds an entry taken from a container, so the
			// cast matches what getSegmentEntry returned.
			return (ISegmentEntry) tmpContainer;
			
		} catch (Exception e) {
			// Unexpected failures are rethrown unchecked; selectSegmentRecordByPath catches them
			// and logs them.
			throw new RuntimeException("Can't find segment record by path.", e);
		}
	}
	
	/**
	 * Gets active document or null if no active document.
	 * @return Active document.
	 */
	private MessageDefinitionDocumentModel getActiveDocument() {
		// Returns null when no file or version is loaded, so callers only need one null check.
		if (getMainController().getModel().getDefinitionFileModel() == null
				|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) {
			return null;
		}

		// The cast assumes the active document is a message definition document.
		return (MessageDefinitionDocumentModel) getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}
	
	/**
	 * Gets the main controller.
	 * 
	 * @return Main controller instance.
	 */
	public DefinitionEditorController getMainController() {
		return mainController;
	}

	/**
	 * Writes error to log and shows error message to the user.
	 * 
	 * @param message
	 *            Error message.
	 * @param e
	 *            Exception object.
	 */
	public void logAndShowError(String message, Exception e) {
		// The error is logged before the message is shown, so it is recorded even if showing it
		// fails.
		logError(message, e);
		showError(message);
	}

	/**
	 * Writes error to log.
	 * 
	 * @param message
	 *            Error message.
	 * @param e
	 *            Exception object.
	 */
	public void logError(String message, Exception e) {
		// All errors are logged at SEVERE, with the stack trace of e.
		log.log(Level.SEVERE, message, e);
	}

	/**
	 * Writes error to log.
	 * 
	 * @param message
	 *            Error message.
	 */
	public void logError(String message) {
		log.log(Level.SEVERE, message);
	}

	/**
	 * Shows error to the user.
	 * 
	 * @param message
	 *            Error message.
	 */
	private void showError(String message) {
		// This uses the main controller's view, the same window the dialogs above are opened on.
		mainController.getView().showErrorMessage(message);
	}

}
