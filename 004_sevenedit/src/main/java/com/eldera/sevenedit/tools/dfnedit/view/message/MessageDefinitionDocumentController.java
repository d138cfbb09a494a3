/*
 * Turns user commands on a message definition document into edits of its tree of segment entries:
 * adding single segments, segment groups and segment choices, editing or deleting the selected
 * entry, opening a segment's definition, and selecting an entry by an index path. Most actions
 * read the active document through the main controller's model and pick a target container and
 * insertion index from the selected table row. They collect values through a modal dialog working
 * on a Config, change the domain entry, and then tell the document and its table model so rows are
 * rebuilt, refreshed or selected. Each public action catches its own exceptions and only logs
 * them, so a failure part way leaves any earlier changes in place.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.SegmentChoiceDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.SegmentDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.SegmentGroupDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.dialog.SegmentTypeSelectionDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Holds no document state of its own; every call looks up the active document and selection again
 * through the main controller.
 */
public class MessageDefinitionDocumentController {
	/**
	 * The logger is named after DefinitionEditor, so errors from this controller appear under that
	 * logger's name.
	 */
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
	
	/**
	 * Used here only to fetch the named config handed to the Add Segment Choice dialog.
	 */
	DefinitionEditor application;
	/**
	 * Source of the model (definition file, selected version, active document) and of the view
	 * used as dialog parent.
	 */
	DefinitionEditorController mainController;
	
	public MessageDefinitionDocumentController(DefinitionEditor application,
											   DefinitionEditorController mainController) {
		this.application = application;
		this.mainController = mainController;
	}

	/**
	 * Static and never reset, so whatever the Add Segment dialog last left in it is still present
	 * the next time that dialog is opened, across all controller instances.
	 */
	static Config addSegmentEntryDialogConfig = new Config();
	/**
	 * Inserts a single segment at position idx of parent. With a null segmentName the dialog
	 * supplies name, description, counts and notes; with a given name the entry gets null
	 * description and notes and both counts 0. idx must be valid for parent.addSegmentEntry.
	 */
	public void addSegmentRecord(ISegmentEntryContainer parent, int idx, String segmentName) {
		try {
			// Without a parent, a definition file or a selected version there is nothing to insert
			// into or take segment names from, so the call does nothing.
			if(parent == null) return;
			if(getMainController().getModel().getDefinitionFileModel() == null ||
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;

			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;
			
			// The dialog is shown only when the caller gave no name.
			if(segmentName == null) {
				IConfig config = addSegmentEntryDialogConfig;
				SegmentDialog dialog = new SegmentDialog(getMainController().getView());
				dialog.setTitle("Add Segment");
				dialog.setSegmentNames(getMainController().
						getModel().getDefinitionFileModel().getSelectedVersionModel().
						getAvailableSegmentNames());
				dialog.setSegmentDescriptions(getMainController().
						getModel().getDefinitionFileModel().getSelectedVersionModel().
						getAvailableSegmentDescriptions());
				dialog.setConfig(addSegmentEntryDialogConfig);
				dialog.setVisible(true);
				// Any result other than RESULT_AFFIRMED cancels with nothing changed.
				if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

				// Values are read back from the same shared config the dialog was given; missing
				// keys fall back to null or 0.
				segmentName = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}

			// A null name, for example one left unset by the dialog, cancels without touching the
			// tree.
			if(segmentName == null) {
				return;
			}
			// These five structure control names are refused before any entry is built, so the
			// tree and the modified flag stay unchanged.
			if("MSH".equals(segmentName) || 
			   "FHS".equals(segmentName) ||  "FTS".equals(segmentName) ||
			   "BHS".equals(segmentName) ||  "BTS".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(),
						segmentName + " is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}
						
			SegmentEntry segmentEntry = new SegmentEntry(segmentName); 
			segmentEntry.setDescription(description);
			segmentEntry.setMinCount(minCount);
			segmentEntry.setMaxCount(maxCount);
			segmentEntry.setNotes(notes);

			// Assumes the active document is a message definition document; any other type throws
			// here and is logged below.
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// The domain container is changed first, then the document is told the same parent,
			// entry and index so it can add the matching row.
			parent.addSegmentEntry(idx, segmentEntry); 
			document.segmentEntryAdded(parent, segmentEntry, idx);

			// The parent row is expanded before the lookup so the new child is among the visible
			// rows when its index is taken; the editor's table then selects that row in column 0.
			document.getTableModel().expandRowForObject(parent);
			Row newRow = document.getTableModel().findRowForObject(segmentEntry);
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor) getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			// Any failure, including a failed cast, is logged only; an entry already added to
			// parent stays there.
			logError("Error inserting segment entry.", e);
		}
	}

	/**
	 * Edits the entry in the selected row, telling the user when no row is selected.
	 */
	public void editSegmentRecord() {
		if(getMainController().getModel().getDefinitionFileModel() == null ||
		   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
		
		MessageDefinitionDocumentModel document = 
			(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
		if(document == null) return;
		
		if(document.getSelectedRow() < 0) {
			JOptionPane.showMessageDialog(getMainController().getView(), 
				"Nothing selected.");

			return;
		}
		editSegmentRecord(document.getSelectedRow());
	}
	/**
	 * Edits the entry shown at the given table row. Negative rows and row 0 are ignored; any other
	 * row is cast to SegmentEntryRow and handed to the editor for its type.
	 */
	public void editSegmentRecord(int row) {
		try {
			if(getMainController().getModel().getDefinitionFileModel() == null || 
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();

			if(row < 0) return;
			if(row == 0) return;
			
			MessageDefinitionTableModel tableModel = document.getTableModel();
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow)tableModel.getRowAt(row);
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			// MSH is refused here whatever the entry type, before any dialog opens.
			if("MSH".equals(segmentEntry.getName())) {
				JOptionPane.showMessageDialog(getMainController().getView(), 
						"Message header segment cannot be modified.");
				return;
			}
	
			// Each of the three entry types has its own dialog; an entry of any other type is left
			// unedited.
			if(segmentEntry.getType() == ISegmentEntry.TYPE_SINGLE_SEGMENT) {
				editSegmentRecord(segmentEntry);
			} else if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				editSegmentGroupRecord(segmentEntry);
			} else if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				editSegmentChoiceRecord(segmentEntry);
			}
		} catch(Exception e) {
			logError("Error editing segment.", e);
		}
	}
	/**
	 * Edits a single segment through a dialog filled from a fresh Config, so values typed in an
	 * earlier edit never leak in. Structure control names are checked twice: the entry itself may
	 * not be one, and it may not be renamed to one.
	 */
	public void editSegmentRecord(SegmentEntry segmentEntry) {
		try {
			String segmentName = segmentEntry.getName();
			if("MSH".equals(segmentName) || 
			   "FHS".equals(segmentName) ||  "FTS".equals(segmentName) ||
			   "BHS".equals(segmentName) ||  "BTS".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(),
										segmentName + " is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}
						
			// Keys match those read back after the dialog and those used by the add methods.
			Config config = new Config();
			config.setString("name", segmentEntry.getName());
			config.setString("description", segmentEntry.getDescription());
			config.setInteger("count.min", segmentEntry.getMinCount());
			config.setInteger("count.max", segmentEntry.getMaxCount());
			config.setString("notes", segmentEntry.getNotes());

			SegmentDialog dialog = new SegmentDialog(getMainController().getView());
			dialog.setTitle("Edit Segment");
			dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().
																																			getAvailableSegmentNames());
			dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().
																																					getAvailableSegmentDescriptions());
			dialog.setConfig(config);
			dialog.setVisible(true);
			if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

			segmentName = config.getString("name", null);
			// A null or empty name after the dialog cancels with the entry unchanged.
			if(segmentName == null || segmentName.length() == 0) return;
			if("MSH".equals(segmentName) || 
			   "FHS".equals(segmentName) ||  "FTS".equals(segmentName) ||
			   "BHS".equals(segmentName) ||  "BTS".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(),
										segmentName + " is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}
						
			// All fields are written only after every check passed, so a rejected edit changes
			// nothing.
			segmentEntry.setName(segmentName);
			segmentEntry.setDescription(config.getString("description", null));
			segmentEntry.setMinCount(config.getInteger("count.min", 0));
			segmentEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentEntry.setNotes(config.getString("notes", null));
	
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// The entry was changed in place, so its existing row only needs rowUpdated to redraw.
			Row row = document.getTableModel().findRowForObject(segmentEntry);
			row.rowUpdated();
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error editing segment.", e);
		}
	}

	static Config editSegmentGroupDialogConfig = new Config();
	/**
	 * Same round trip as the single segment editor, without the structure control name checks and
	 * without segment name lists, since a group's name is free text in its own dialog.
	 */
	public void editSegmentGroupRecord(SegmentEntry segmentEntry) {
		try {
			Config config = new Config();
			config.setString("name", segmentEntry.getName());
			config.setString("description", segmentEntry.getDescription());
			config.setInteger("count.min", segmentEntry.getMinCount());
			config.setInteger("count.max", segmentEntry.getMaxCount());
			config.setString("notes", segmentEntry.getNotes());

			SegmentGroupDialog dialog = new SegmentGroupDialog(getMainController().getView());
			dialog.setTitle("Edit Segment Group");
			dialog.setConfig(config);
			dialog.setVisible(true);
			if (dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

			String segmentName = config.getString("name", null);
			// A null or empty group name cancels with the group unchanged.
			if (segmentName == null || segmentName.length() == 0) return;

			segmentEntry.setName(segmentName);
			segmentEntry.setDescription(config.getString("description", null));
			segmentEntry.setMinCount(config.getInteger("count.min", 0));
			segmentEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentEntry.setNotes(config.getString("notes", null));

			MessageDefinitionDocumentModel document =
							(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			MessageDefinitionTableModel tableModel = document.getTableModel();
			Row row = tableModel.findRowForObject(segmentEntry);
			row.rowUpdated();
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error editing segment group.", e);
		}
	}

	/**
	 * Edits a choice entry: its own fields plus the list of segment names it offers. The child
	 * entries are not edited in place; after the dialog they are all removed and rebuilt from the
	 * chosen names.
	 */
	public void editSegmentChoiceRecord(SegmentEntry segmentChoiceEntry) {
		try {
			// The current child names seed the dialog under "segments" and also serve as the
			// fallback list below.
			List<String> selectedSegments = new ArrayList<String>();
			int n = segmentChoiceEntry.getSegmentEntriesCount();
			for(int i=0; i<n; i++) {
				selectedSegments.add(segmentChoiceEntry.getSegmentEntry(i).getName());
			}

			Config config = new Config();
			// The choice's name goes through StringHelper.empty2str with "CHOICE" as the second
			// argument before reaching the dialog.
			config.setString("name", StringHelper.empty2str(segmentChoiceEntry.getName(), "CHOICE"));
			config.setString("description", segmentChoiceEntry.getDescription());
			config.setInteger("count.min", segmentChoiceEntry.getMinCount());
			config.setInteger("count.max", segmentChoiceEntry.getMaxCount());
			config.setString("notes", segmentChoiceEntry.getNotes());
			config.setStrings("segments", selectedSegments.toArray(new String[selectedSegments.size()]));
			
			SegmentChoiceDialog dialog = new SegmentChoiceDialog(getMainController().getView());
			dialog.setTitle("Edit Segment Choice");
			dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().
																		  											getAvailableSegmentNames());
			dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().
																		  													getAvailableSegmentDescriptions());
			dialog.setConfig(config);
			dialog.setVisible(true);
			if (dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

			// If the dialog leaves no "segments" array, the names collected before the dialog are
			// kept, so the children are still rebuilt from the old names.
			String[] segments = config.getStrings("segments", null);
			if(segments != null) selectedSegments = Arrays.asList(segments);
			if(selectedSegments == null) return;

			// Unlike the other editors, missing text values fall back to "" rather than null here.
			segmentChoiceEntry.setName(config.getString("name", ""));
			segmentChoiceEntry.setDescription(config.getString("description", ""));
			segmentChoiceEntry.setMinCount(config.getInteger("count.min", 0));
			segmentChoiceEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentChoiceEntry.setNotes(config.getString("notes", ""));
			
			// The count is taken once and index 0 is removed that many times; with 3 children,
			// index 0 is removed three times and the list ends empty, whereas removing at i would
			// skip entries as the list shrinks.
			int n1 = segmentChoiceEntry.getSegmentEntriesCount();
			for(int i=0; i<n1; i++) {
				segmentChoiceEntry.removeSegmentEntry(0);
			}
			// One new child per name, in list order and including repeats; its description comes
			// from the selected version's definition of that name, or null when the version has
			// none.
			int n2 = selectedSegments.size();
			for(int i=0; i<n2; i++) {
				String segmentName = selectedSegments.get(i);
				SegmentEntry segmentEntry = new SegmentEntry(segmentName);
				SegmentDefinition definition = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().
																					 findSegmentDefinitionByName(segmentName);
				segmentEntry.setDescription(definition != null ? definition.getDescription() : null);

				segmentChoiceEntry.addSegmentEntry(segmentEntry);
			}

			// Only the choice's own row is told it changed.
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getTableModel().findRowForObject(segmentChoiceEntry);
			row.rowUpdated();
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error editing segment choice.", e);
		}
	}

	/**
	 * Adds a segment group next to or inside the selected row. A message definition row appends to
	 * the end of the message; a group row appends inside that group; any other entry row, a choice
	 * included, inserts right after that entry in its parent; no selection or another row kind
	 * appends to the document's definition. Example: a selected segment at index 2 of its parent
	 * gives idx 3.
	 */
	public void addSegmentGroupRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel() == null || 
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getSelectedRow() != -1 ? document.getTableModel().getRowAt(document.getSelectedRow()) : null;
			
			ISegmentEntryContainer container = null;
			int idx = 0;
			
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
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
			
			// A null name makes the called method ask for the group's values in a dialog.
			addSegmentGroupRecord(container, idx, null);
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error adding segment group.", e);
		}
	}
	/**
	 * Asks which kind of entry to add in a 300 by 220 dialog centred on its parent, then runs the
	 * matching add action; a cancelled dialog adds nothing.
	 */
	public void addSegment() { try {
		SegmentTypeSelectionDialog dialog = new SegmentTypeSelectionDialog(getMainController().getView());
		dialog.setTitle("Add Segment");
		dialog.setMessage("Select type:");
		dialog.setSize(new Dimension(300, 220));
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
		if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
		
		// Strings are compared with == here, so a branch runs only when getSelectedItem returns
		// the same String object as the literal.
		if(dialog.getSelectedItem() == "Segment") {
			addSegmentRecord();
		} else if(dialog.getSelectedItem() == "Segment Group") {
			addSegmentGroupRecord();
		} else if(dialog.getSelectedItem() == "Segment Choice") {
			addSegmentChoiceRecord();
		}
	} catch(Exception e) {
		logError("Error adding segment.", e);
	}}
	/**
	 * Adds a single segment using the same container and index rules as addSegmentGroupRecord();
	 * the null name makes the called method open the dialog.
	 */
	public void addSegmentRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel() == null || 
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getSelectedRow() != -1 ? document.getTableModel().getRowAt(document.getSelectedRow()) : null;
			
			ISegmentEntryContainer container = null;
			int idx = 0;
			
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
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
			
			addSegmentRecord(container, idx, null);
		} catch(Exception e) {
			logError("Error adding segment.", e);
		}
	}
	/**
	 * Inserts a segment group at position idx of parent. With a null name the values come from the
	 * dialog; with a given name the group gets null description and notes and both counts 0.
	 */
	public void addSegmentGroupRecord(ISegmentEntryContainer parent, int idx, String segmentGroupName) {
		try {
			if(parent == null) return;
			if(getMainController().getModel().getDefinitionFileModel() == null ||
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;
			
			if(segmentGroupName == null) {
				// A new Config per call, so this dialog keeps no values between uses.
				Config config = new Config();
				
				SegmentGroupDialog dialog = new SegmentGroupDialog(getMainController().getView());
				dialog.setTitle("Add Segment Group");
				dialog.setConfig(config); 
				dialog.setVisible(true); if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

				segmentGroupName = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}
						
			// The entry is created as a group, so it can later take children through the add
			// actions.
			SegmentEntry segmentEntry = new SegmentEntry(segmentGroupName, ISegmentEntry.TYPE_SEGMENT_GROUP); 
			segmentEntry.setDescription(description);
			segmentEntry.setMinCount(minCount);
			segmentEntry.setMaxCount(maxCount);
			segmentEntry.setNotes(notes);

			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument(); 
			
			// Same insertion sequence as for single segments: change the container, notify the
			// document, expand the parent, then select the new row.
			parent.addSegmentEntry(idx, segmentEntry);
			document.segmentEntryAdded(parent, segmentEntry, idx);
			document.getTableModel().expandRowForObject(parent);
			Row newRow = document.getTableModel().findRowForObject(segmentEntry);
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor) getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error inserting segment group.", e);
			return;
		}
	}

	/**
	 * Adds a segment choice using the same container and index rules as the other parameterless
	 * add actions.
	 */
	public void addSegmentChoiceRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel() == null || 
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getSelectedRow() != -1 ? document.getTableModel().getRowAt(document.getSelectedRow()) : null;

			ISegmentEntryContainer container = null;
			int idx = 0;
			
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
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
			
			addSegmentChoiceRecord(container, idx, null);
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error adding segment choice.", e);
		}
	}
	static Config addSegmentChoiceDialogConfig = new Config();
	/**
	 * Inserts a segment choice holding one single segment child per name. With null segmentNames a
	 * dialog supplies the names and the choice's own fields; with names given, the choice gets
	 * null name, description and notes and both counts 0.
	 */
	public void addSegmentChoiceRecord(ISegmentEntryContainer parent, int idx, List<String> segmentNames) {
		try {
			if(parent == null) return;
			if(getMainController().getModel().getDefinitionFileModel() == null ||
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			String name = null;
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;
			
			if(segmentNames == null) {
				Config config = new Config();
				
				SegmentChoiceDialog dialog = new SegmentChoiceDialog(getMainController().getView());
				dialog.setTitle("Add Segment Choice");
				// The dialog is given two configs in turn; results are read from config, the one
				// passed in the later setConfig call.
				dialog.setConfig(application.getConfig("dfn-editor-msgdfn-sgm-choice"));
				dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
				dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
				dialog.setConfig(config);
				dialog.setVisible(true); if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

				String[] segments = config.getStrings("segments", null);
				if(segments != null) segmentNames = Arrays.asList(segments);
				
				name = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}
			// No names, because the dialog left no "segments" array, means nothing is added.
			if(segmentNames == null) return;
			
			// Created as a choice with a null name; the name chosen in the dialog, possibly null,
			// is set right after.
			SegmentEntry segmentChoiceEntry = new SegmentEntry(null, ISegmentEntry.TYPE_SEGMENT_CHOICE); 
			segmentChoiceEntry.setName(name);
			segmentChoiceEntry.setDescription(description);
			segmentChoiceEntry.setMinCount(minCount);
			segmentChoiceEntry.setMaxCount(maxCount);
			segmentChoiceEntry.setNotes(notes);
			// Children are built as in editSegmentChoiceRecord: list order, repeats kept,
			// descriptions looked up by name in the selected version.
			int n = segmentNames.size();
			for(int i=0; i<n; i++) {
				String segmentName = segmentNames.get(i);
				SegmentEntry segmentEntry = new SegmentEntry(segmentName);
				SegmentDefinition definition = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().
																					 findSegmentDefinitionByName(segmentName);
				segmentEntry.setDescription(definition != null ? definition.getDescription() : null);

				segmentChoiceEntry.addSegmentEntry(segmentEntry);
			}

			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument(); 
			
			// Only the choice is handed to the document; its children were added to it beforehand.
			parent.addSegmentEntry(idx, segmentChoiceEntry);
			document.segmentEntryAdded(parent, segmentChoiceEntry, idx);
			document.getTableModel().expandRowForObject(parent);
			Row newRow = document.getTableModel().findRowForObject(segmentChoiceEntry);
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor) getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error inserting segment entry.", e);
		}
	}
	
	/**
	 * Deletes the entry in the selected row after the user confirms. A selected row at or below 0
	 * does nothing, and MSH is refused with a message.
	 */
	public void deleteSegmentRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel() == null || 
			   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return;
			
			MessageDefinitionDocumentModel document = 
				(MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(document.getSelectedRow() <= 0) return;

			Row row = document.getTableModel().getRowAt(document.getSelectedRow());
			if(row == null) return;

			// The row is assumed to be a SegmentEntryRow; any other row throws and is logged
			// below.
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();

			String segmentName = segmentEntry.getName();
			if("MSH".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(),
							"Message header segment cannot be removed.");
				return;
			}

			// Example prompt for an entry named PID described as Patient Identification: "Remove
			// 'Patient Identification (PID)'?".
			String message = String.format("Remove '%s (%s)'?", segmentEntry.getDescription(), segmentEntry.getName());
			if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
					getMainController().getView(), message, "Confirm", JOptionPane.YES_NO_OPTION)) return;

			// The entry is removed from its own parent by its current index, which need not be the
			// row number.
			ISegmentEntryContainer parent = segmentEntry.getParentContainer();
			parent.removeSegmentEntry(parent.getSegmentEntryIndex(segmentEntry));
			
			// The table row is detached from its parent row and the table refreshed, so the
			// visible tree matches the changed definition.
			row.getParent().removeChild(row);
			document.getTableModel().refresh();
			getMainController().getModel().setModified(true);
		} catch(Exception e) {
			logError("Error removing segment.", e);
		}
	}

	/**
	 * Opens the definition of the selected single segment, looked up by its name in the document
	 * definition's version; groups, choices and an empty selection are ignored.
	 */
	public void showSegmentRecordDefinition() {
		try {
			MessageDefinitionDocumentModel document = getActiveDocument();
		if(document == null) return;
		
			if(document.getSelectedRow() == -1) return;

			Row row = document.getTableModel().getRowAt(document.getSelectedRow());
			if(row == null) return;

			SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			if(segmentEntry.getType() != ISegmentEntry.TYPE_SINGLE_SEGMENT) return;

			getMainController().openSegmentDefinition(
					segmentEntry.getName(), document.getDefinition().getVersion());
		} catch(Exception e) {
			logError("Error showing definition.", e);
		}
	}
	
	/**
	 * Selects the entry reached by path, a list of child indices starting at the document's
	 * definition; for example [1, 0] means the first child of the message's second entry. A path
	 * that leads nowhere leaves the selection unchanged.
	 */
	public void selectSegmentRecordByPath(List<Integer> path) {
		try {
			if(path == null) return;
			
			MessageDefinitionDocumentModel document = getActiveDocument();
			if(document == null) return;
			
			ISegmentEntry segmentEntry = getSegmentRecordByPath(document.getDefinition(), path);
			if(segmentEntry == null) return;

			MessageDefinitionTableModel tableModel = document.getTableModel();
			ExpandableRow row = (ExpandableRow)tableModel.findRowForObject(segmentEntry);
			// Ancestor rows are expanded first so the target row is visible and has a row index to
			// select.
			tableModel.expandParentRows(row);
			int idx = tableModel.getRowIndex(row);
			document.setSelectedRow(idx);
		} catch(Exception e) {
			logError("Error selecting segment record by path.", e);
		}
	}

	/**
	 * Walks path from container, descending one child per index. Returns null for a null or empty
	 * path, a null index, or any index outside the current container's range; for a container with
	 * 3 entries, index 3 fails 3 >= 3 and gives null.
	 */
	private ISegmentEntry getSegmentRecordByPath(ISegmentEntryContainer container, List<Integer> path) {
		try {
			if(path == null || path.size() == 0) return null;
			
			ISegmentEntryContainer tmpContainer = container;
			int n = path.size();
			for(int i=0; i<n; i++) {
				Integer idx = path.get(i);
				if(idx == null) return null;
				if(idx.intValue() < 0) return null;
				if(idx.intValue() >= tmpContainer.getSegmentEntriesCount()) return null;
				
				tmpContainer = tmpContainer.getSegmentEntry(idx.intValue());
			}
			
			// The last container reached is returned as the entry itself.
			return (ISegmentEntry)tmpContainer;
		} catch(Exception e) {
			// Failures are wrapped in an unchecked exception; selectSegmentRecordByPath catches
			// and logs it.
			throw new RuntimeException("Can't find segment record by path.", e);
		}
	}

	/**
	 * Returns null when no definition file is loaded or no version is selected, otherwise the
	 * active document cast to a message definition document.
	 */
	private MessageDefinitionDocumentModel getActiveDocument() {
		if(getMainController().getModel().getDefinitionFileModel() == null ||
		   getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel() == null) return null;
		
		return (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
	}
	public DefinitionEditorController getMainController() {
		return mainController;
	}
	/**
	 * Logs the message with the exception, then shows the same message in the view's error
	 * display.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}
	public void logError(String message, Exception e) {
		log.log(Level.SEVERE, message, e);
	}
	/**
	 * Logs at SEVERE without a stack trace.
	 */
	public void logError(String message) {
		log.log(Level.SEVERE, message);
	}
	/**
	 * Shows the message through the main controller's view.
	 */
	private void showError(String message) {
		mainController.getView().showErrorMessage(message);
	}
}
