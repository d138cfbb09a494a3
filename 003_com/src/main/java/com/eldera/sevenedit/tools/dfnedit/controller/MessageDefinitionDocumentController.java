/*
 * Handles the user's commands on the segment tree of a message definition document: adding,
 * editing and removing single segments, segment groups and segment choices, plus selecting an
 * entry by index path and opening a segment's own definition. The no-argument add commands turn
 * the selected table row into a target container and insert index, then pass them to the matching
 * add method. That method shows a dialog, builds a SegmentEntry, inserts it into the container,
 * tells the document model, and selects the new row. Edits copy the entry's fields into a
 * DefaultConfig, show a dialog bound to it, and write the fields back. All state is reached
 * through the main controller's model (definition file, selected version, active document) and
 * view; failures are logged, not rethrown.
 */
package com.eldera.sevenedit.tools.dfnedit.controller;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.model.message.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.message.MessageDefinitionRow;
import com.eldera.sevenedit.tools.dfnedit.model.message.MessageDefinitionTableModel;
import com.eldera.sevenedit.tools.dfnedit.model.message.SegmentEntryRow;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.message.JSegmentChoiceDialog;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.message.JSegmentDialog;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.message.JSegmentGroupDialog;
import com.eldera.sevenedit.tools.dfnedit.view.message.MessageDefinitionDocumentEditor;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Holds no tree state of its own; each call reads the definition file, selected version and active
 * document fresh from the main controller's model, so results follow whatever document is active
 * at that moment.
 */
public class MessageDefinitionDocumentController {
	/**
	 * Source of the log used by logError and of named configs for dialogs.
	 */
	IApplication application;
	/**
	 * Gives access to the shared model (definition file, modified flag) and to the main window
	 * used as dialog parent.
	 */
	DefinitionEditorController mainController;
	public MessageDefinitionDocumentController(IApplication application, DefinitionEditorController mainController) {
		this.application = application;
		this.mainController = mainController;
	}

	
	/**
	 * One instance shared by every add-segment dialog across all controllers; values the dialog
	 * writes into it stay there and are what the next add-segment dialog is handed.
	 */
	static DefaultConfig addSegmentEntryDialogConfig = new DefaultConfig();
	/**
	 * Inserts a new single segment into parent at position idx and selects it. With a null
	 * segmentName the user picks the name, description, counts and notes in a dialog; with a given
	 * name the dialog is skipped and the entry gets null description and notes and counts of 0. A
	 * null parent, or no file or version selected, returns without doing anything.
	 */
	public void addSegmentRecord(ISegmentEntryContainer parent, int idx, String segmentName) {
		try {
			if(parent == null) return;
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;
			if(segmentName == null) {
				// Alias for the shared static config, so the values read after the dialog closes
				// are the ones the dialog just wrote into it.
				IConfig config = addSegmentEntryDialogConfig;
				JSegmentDialog dialog = new JSegmentDialog(getMainController().getView());
				dialog.setTitle("Add Segment");
				// The dialog's choices come from the selected version, so only segments that
				// version defines are offered.
				dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
				dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
				dialog.setConfig(addSegmentEntryDialogConfig);
				dialog.setVisible(true);
				// Any result other than RESULT_AFFIRMED is treated as cancel.
				if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
					return;
				}
				// Missing keys fall back to null or 0, so a dialog that leaves count.min or
				// count.max unset gives an entry with both counts at 0.
				segmentName = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}
			// Covers both a caller passing no name and a dialog that confirmed without setting
			// one.
			if(segmentName == null) return;
			// The five structural control segments are refused by name, whether they come from the
			// caller or from the dialog, before any entry is created.
			if("MSH".equals(segmentName) 
					|| "FHS".equals(segmentName)
					|| "FTS".equals(segmentName)
					|| "BHS".equals(segmentName)
					|| "BTS".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(), segmentName+" is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}			
			SegmentEntry segmentEntry = new SegmentEntry(segmentName);
			segmentEntry.setDescription(description);
			segmentEntry.setMinCount(minCount);
			segmentEntry.setMaxCount(maxCount);
			segmentEntry.setNotes(notes);
			
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// The entry is put into the data container first and the document model is told
			// afterwards with the same parent and index; the table rows are built from that
			// notice, so the two calls must stay in this order and agree on idx.
			parent.addSegmentEntry(idx, segmentEntry);
			document.segmentEntryAdded(parent, segmentEntry, idx);
			// Expanding the parent makes the new child row part of the visible rows; without it
			// the row-index lookup below would not find a visible position for it.
			document.getTableModel().expandRowForObject(parent);
			Row newRow = document.getTableModel().findRowForObject(segmentEntry);
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor)getMainController().getView().getDocumentTabPane().getActiveDocument();
			// Selects only the new row at column 0, replacing any previous selection, since both
			// toggle and extend flags are false.
			editor.getTable().changeSelection(newRowIdx, 0, false, false);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error inserting segment entry.", e);
		}	
	}
	
	/**
	 * Edits the entry on the active document's selected row; a negative selection shows a "Nothing
	 * selected." message instead.
	 */
	public void editSegmentRecord() {
		if(getMainController().getModel().getDefinitionFileModel()==null 
				|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
			return;
		}
		MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
		if(document==null) return;
		if(document.getSelectedRow()<0) {
			JOptionPane.showMessageDialog(getMainController().getView(), "Nothing selected.");
			return;
		}
		editSegmentRecord(document.getSelectedRow());
	}
	
	/**
	 * Dispatches on the entry type of the given table row: single segments, groups and choices
	 * each go to their own editor, and any other type does nothing. Row 0 is never edited; any
	 * later row is cast to SegmentEntryRow, and an exception from that cast or from a missing
	 * document ends in the catch and is only logged.
	 */
	public void editSegmentRecord(int row) {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}			
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(row<0) return;
			if(row==0) {
				return;
			}
			MessageDefinitionTableModel tableModel = document.getTableModel();
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow)tableModel.getRowAt(row);
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			// The header segment is refused here by name for every entry type, before the type
			// dispatch.
			if("MSH".equals(segmentEntry.getName())) {
				JOptionPane.showMessageDialog(getMainController().getView(), "MSH segment can't be edited.");
				return;
			}
			if(segmentEntry.getType()==ISegmentEntry.TYPE_SINGLE_SEGMENT) {
				editSegmentRecord(segmentEntry);
			} else if(segmentEntry.getType()==ISegmentEntry.TYPE_SEGMENT_GROUP) {
				editSegmentGroupRecord(segmentEntry);
			} else if(segmentEntry.getType()==ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				editSegmentChoiceRecord(segmentEntry);
			}						
		} catch (Exception e) {
			logError("Error editing segment.", e);
		}
	}
	
	/**
	 * Edits one single segment through a dialog bound to a fresh config holding the entry's
	 * current values. The entry is changed only if the dialog is confirmed and the new name is
	 * non-empty and not a control segment; otherwise it is left as it was.
	 */
	public void editSegmentRecord(SegmentEntry segmentEntry) {
		try {
			String segmentName = segmentEntry.getName();
			// The first name check stops control segments from being opened for editing at all.
			if("MSH".equals(segmentName) 
					|| "FHS".equals(segmentName)
					|| "FTS".equals(segmentName)
					|| "BHS".equals(segmentName)
					|| "BTS".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(), segmentName+" is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}			
			DefaultConfig config = new DefaultConfig();
			config.setString("name", segmentEntry.getName());
			config.setString("description", segmentEntry.getDescription());
			config.setInteger("count.min", segmentEntry.getMinCount());
			config.setInteger("count.max", segmentEntry.getMaxCount());
			config.setString("notes", segmentEntry.getNotes());
			JSegmentDialog dialog = new JSegmentDialog(getMainController().getView());
			dialog.setTitle("Edit Segment");
			dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
			dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
			dialog.setConfig(config);
			dialog.setVisible(true);
			if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			segmentName = config.getString("name", null);
			if(segmentName == null || segmentName.length() ==0) return;
			// The second check stops a normal segment from being renamed into a control segment;
			// it runs before any setter so a refused rename changes nothing.
			if("MSH".equals(segmentName) 
					|| "FHS".equals(segmentName)
					|| "FTS".equals(segmentName)
					|| "BHS".equals(segmentName)
					|| "BTS".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(), segmentName+" is a special structure control segment and it cannot be added/removed or modified.");
				return;
			}			
			// All five fields are overwritten from the config, so values the dialog cleared come
			// back as null or 0.
			segmentEntry.setName(segmentName);
			segmentEntry.setDescription(config.getString("description", null));
			segmentEntry.setMinCount(config.getInteger("count.min", 0));
			segmentEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentEntry.setNotes(config.getString("notes", null));
			
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getTableModel().findRowForObject(segmentEntry);
			// Tells the table that the row's object changed in place so its cells are redrawn; the
			// tree structure is untouched.
			row.rowUpdated();			
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error editing segment.", e);
		}	
	}
	
	static DefaultConfig editSegmentGroupDialogConfig = new DefaultConfig();
	/**
	 * Same confirm-then-write-back flow as the single-segment edit, using the group dialog; there
	 * is no name restriction apart from rejecting an empty name, and no version check since no
	 * segment lists are offered.
	 */
	public void editSegmentGroupRecord(SegmentEntry segmentEntry) {
		try {
			DefaultConfig config = new DefaultConfig();
			config.setString("name", segmentEntry.getName());
			config.setString("description", segmentEntry.getDescription());
			config.setInteger("count.min", segmentEntry.getMinCount());
			config.setInteger("count.max", segmentEntry.getMaxCount());
			config.setString("notes", segmentEntry.getNotes());
			JSegmentGroupDialog dialog = new JSegmentGroupDialog(getMainController().getView());
			dialog.setTitle("Edit Segment Group");
			dialog.setConfig(config);
			dialog.setVisible(true);
			if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			String segmentName = config.getString("name", null);
			if(segmentName == null || segmentName.length() == 0) return;			
			segmentEntry.setName(segmentName);
			segmentEntry.setDescription(config.getString("description", null));
			segmentEntry.setMinCount(config.getInteger("count.min", 0));
			segmentEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentEntry.setNotes(config.getString("notes", null));
			
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getTableModel().findRowForObject(segmentEntry);
			row.rowUpdated();			
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error editing segment group.", e);
		}	
	}
	
	
	/**
	 * Edits a choice entry: its own description, counts and notes, and the list of member segment
	 * names. The members are rebuilt from names only: each new member gets the description of the
	 * version's segment definition with that name, or null if none is found, and no other setting
	 * from the old members is carried over.
	 */
	public void editSegmentChoiceRecord(SegmentEntry segmentChoiceEntry) {
		try {
			// Member names are collected in order so the dialog can show the current selection
			// under the "segments" key.
			List<String> selectedSegments = new ArrayList<String>();
			int n = segmentChoiceEntry.getSegmentEntriesCount();
			for(int i=0;i<n;i++) {
				selectedSegments.add(segmentChoiceEntry.getSegmentEntry(i).getName());
			}
			DefaultConfig config = new DefaultConfig();
			config.setString("description", segmentChoiceEntry.getDescription());
			config.setInteger("count.min", segmentChoiceEntry.getMinCount());
			config.setInteger("count.max", segmentChoiceEntry.getMaxCount());
			config.setString("notes", segmentChoiceEntry.getNotes());
			if(selectedSegments != null) {
				config.setStrings("segments", selectedSegments.toArray(new String[selectedSegments.size()]));
			} else {
				config.setStrings("segments", null);
			}
			JSegmentChoiceDialog dialog = new JSegmentChoiceDialog(getMainController().getView());
			dialog.setTitle("Edit Segment Choice");
			dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
			dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
			dialog.setConfig(config);
			dialog.setVisible(true);
			if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
			String[] segments = config.getStrings("segments", null);
			if(segments != null) {
				// Replaces the current names only when the dialog returned a list; if "segments"
				// is absent the old names are used again, so the rebuild below restores the same
				// members.
				selectedSegments = Arrays.asList(segments);
			}
			if(selectedSegments==null) return;
			segmentChoiceEntry.setDescription(config.getString("description", null));
			segmentChoiceEntry.setMinCount(config.getInteger("count.min", 0));
			segmentChoiceEntry.setMaxCount(config.getInteger("count.max", 0));
			segmentChoiceEntry.setNotes(config.getString("notes", null));

			// The count is taken once and index 0 is removed that many times, which empties the
			// choice whatever order the container keeps; removing index i in a rising loop would
			// skip entries as the rest shift down.
			int n1 = segmentChoiceEntry.getSegmentEntriesCount();
			for(int i=0;i<n1;i++) {
				segmentChoiceEntry.removeSegmentEntry(0);
			}
			int n2 = selectedSegments.size();
			for(int i=0;i<n2;i++) {
				String segmentName = selectedSegments.get(i);
				SegmentEntry segmentEntry = new SegmentEntry(segmentName);
				SegmentDefinition definition = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().findSegmentDefinitionByName(segmentName);
				segmentEntry.setDescription(definition!=null?definition.getDescription():null);
				segmentChoiceEntry.addSegmentEntry(segmentEntry);
			}
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getTableModel().findRowForObject(segmentChoiceEntry);
			// Only the choice's own row is told it changed; its member rows are not rebuilt here.
			row.rowUpdated();
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error editing segment choice.", e);
		}	
	}
	
	/**
	 * Works out where a new group goes from the selected row, then hands the container and index
	 * to the group-adding method. A selected message row or no usable selection appends to the end
	 * of the message definition.
	 */
	public void addSegmentGroupRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getSelectedRow()!=-1?document.getTableModel().getRowAt(document.getSelectedRow()):null;
			ISegmentEntryContainer container = null;
			int idx = 0;
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				// Only groups take children this way; a choice's members are managed by
				// the choice dialog, so a selected choice gets a sibling instead.
				if(segmentEntry.getType()==ISegmentEntry.TYPE_SEGMENT_GROUP) {
					container = segmentEntry;
					idx = container.getSegmentEntriesCount();
				} else {
					container = segmentEntry.getParentContainer();
					// Inserts right after the selected entry: if it sits at index 2 in its parent,
					// idx is 3, so the new group lands just below it.
					idx = container.getSegmentEntryIndex(segmentEntry)+1;					
				}
			} else {
				container = document.getDefinition();
				idx = container.getSegmentEntriesCount();
			}
			addSegmentGroupRecord(container, idx, null);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error adding segment group.", e);
		}	
	}	
	
	/**
	 * Same placement rule as for groups, for a single segment: a selected group receives the new
	 * segment as its last child, a selected segment or choice gets it as the next sibling, and
	 * otherwise it is appended to the message definition.
	 */
	public void addSegmentRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getSelectedRow()!=-1?document.getTableModel().getRowAt(document.getSelectedRow()):null;
			ISegmentEntryContainer container = null;
			int idx = 0;
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				if(segmentEntry.getType()==ISegmentEntry.TYPE_SEGMENT_GROUP) {
					container = segmentEntry;
					idx = container.getSegmentEntriesCount();
				} else {
					container = segmentEntry.getParentContainer();
					idx = container.getSegmentEntryIndex(segmentEntry)+1;					
				}
			} else {
				container = document.getDefinition();
				idx = container.getSegmentEntriesCount();
			}
			addSegmentRecord(container, idx, null);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error adding segment.", e);
		}	
	}	
	
	/**
	 * Inserts a new segment group into parent at idx and selects its row. With a null name the
	 * dialog supplies every field, and the name it returns is used as is; with a given name the
	 * other fields stay null or 0.
	 */
	public void addSegmentGroupRecord(ISegmentEntryContainer parent, int idx, String segmentGroupName) {
		try {
			if(parent == null) return;
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;
			if(segmentGroupName == null) {
				// A fresh config each time, so the dialog opens with no values from an earlier
				// group.
				DefaultConfig config = new DefaultConfig();
				JSegmentGroupDialog dialog = new JSegmentGroupDialog(getMainController().getView());
				dialog.setTitle("Add Segment Group");
				dialog.setConfig(config);
				dialog.setVisible(true);
				if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
					return;
				}
				segmentGroupName = config.getString("name", null);
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}			
			// The two-argument constructor sets the entry type to group; the one-argument form
			// used for segments gives the type the edit dispatcher handles as a single segment.
			SegmentEntry segmentEntry = new SegmentEntry(segmentGroupName, ISegmentEntry.TYPE_SEGMENT_GROUP);
			segmentEntry.setDescription(description);
			segmentEntry.setMinCount(minCount);
			segmentEntry.setMaxCount(maxCount);
			segmentEntry.setNotes(notes);
			
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			parent.addSegmentEntry(idx, segmentEntry);
			// Same order as for segments: data container first, then the document model notice
			// that builds the row, then expand and select.
			document.segmentEntryAdded(parent, segmentEntry, idx);
			document.getTableModel().expandRowForObject(parent);
			Row newRow = document.getTableModel().findRowForObject(segmentEntry);
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor)getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error inserting segment group.", e);
		}	
	}	
	
	/**
	 * Same placement rule as the other add commands, for a choice.
	 */
	public void addSegmentChoiceRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			Row row = document.getSelectedRow()!=-1?document.getTableModel().getRowAt(document.getSelectedRow()):null;
			ISegmentEntryContainer container = null;
			int idx = 0;
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				container = messageDefinitionRow.getMessageDefinition();
				idx = container.getSegmentEntriesCount();
			} else if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				ISegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				if(segmentEntry.getType()==ISegmentEntry.TYPE_SEGMENT_GROUP) {
					container = segmentEntry;
					idx = container.getSegmentEntriesCount();
				} else {
					container = segmentEntry.getParentContainer();
					idx = container.getSegmentEntryIndex(segmentEntry)+1;					
				}
			} else {
				container = document.getDefinition();
				idx = container.getSegmentEntriesCount();
			}
			addSegmentChoiceRecord(container, idx, null);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error adding segment choice.", e);
		}	
	}	
	
	static DefaultConfig addSegmentChoiceDialogConfig = new DefaultConfig();
	
	/**
	 * Inserts a new choice into parent at idx, with one member per name in segmentNames, in list
	 * order. A null list opens the dialog; if the dialog confirms without a "segments" value
	 * nothing is inserted. An empty list gives a choice with no members.
	 */
	public void addSegmentChoiceRecord(ISegmentEntryContainer parent, int idx, List<String> segmentNames) {
		try {
			if(parent == null) return;
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			String description = null;
			int minCount = 0;
			int maxCount = 0;
			String notes = null;
			if(segmentNames == null) {
				DefaultConfig config = new DefaultConfig();
				JSegmentChoiceDialog dialog = new JSegmentChoiceDialog(getMainController().getView());
				dialog.setTitle("Add Segment Choice");
				// The dialog is handed two configs in turn; the values read back below all come
				// from the local config set last.
				dialog.setConfig(application.getConfig("dfn-editor-msgdfn-sgm-choice"));
				dialog.setSegmentNames(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentNames());
				dialog.setSegmentDescriptions(getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().getAvailableSegmentDescriptions());
				dialog.setConfig(config);
				dialog.setVisible(true);
				if(dialog.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
				String[] segments = config.getStrings("segments", null);
				if(segments != null) {
					segmentNames = Arrays.asList(segments);
				}
				description = config.getString("description", null);
				minCount = config.getInteger("count.min", 0);
				maxCount = config.getInteger("count.max", 0);
				notes = config.getString("notes", null);
			}
			if(segmentNames==null) return;
			// A choice entry has no name of its own; it is identified by the segment
			// entries it holds.
			SegmentEntry segmentChoiceEntry = new SegmentEntry(null, ISegmentEntry.TYPE_SEGMENT_CHOICE);
			segmentChoiceEntry.setDescription(description);
			segmentChoiceEntry.setMinCount(minCount);
			segmentChoiceEntry.setMaxCount(maxCount);
			segmentChoiceEntry.setNotes(notes);
			// Each member takes its description from the selected version's segment definition of
			// the same name, or null when the version has none; its counts and notes keep the
			// SegmentEntry defaults.
			int n = segmentNames.size();
			for(int i=0;i<n;i++) {
				String segmentName = segmentNames.get(i);
				SegmentEntry segmentEntry = new SegmentEntry(segmentName);
				SegmentDefinition definition = getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel().findSegmentDefinitionByName(segmentName);
				segmentEntry.setDescription(definition!=null?definition.getDescription():null);
				segmentChoiceEntry.addSegmentEntry(segmentEntry);
			}
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			// Members are attached before the choice goes into the parent, so the document model
			// sees a complete choice when it builds the rows.
			parent.addSegmentEntry(idx, segmentChoiceEntry);
			document.segmentEntryAdded(parent, segmentChoiceEntry, idx);
			document.getTableModel().expandRowForObject(parent);
			Row newRow = document.getTableModel().findRowForObject(segmentChoiceEntry);
			int newRowIdx = document.getTableModel().getRowIndex(newRow);
			MessageDefinitionDocumentEditor editor = (MessageDefinitionDocumentEditor)getMainController().getView().getDocumentTabPane().getActiveDocument();
			editor.getTable().changeSelection(newRowIdx, 0, false, false);
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error inserting segment entry.", e);
		}	
	}	
	
	/**
	 * Removes the selected entry after a yes/no confirmation. Row 0 and no selection are ignored,
	 * the header segment is refused, and any other row is cast to SegmentEntryRow, so a row of
	 * another type ends in the catch and is only logged.
	 */
	public void deleteSegmentRecord() {
		try {
			if(getMainController().getModel().getDefinitionFileModel()==null 
					|| getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()==null) {
				return;
			}
			MessageDefinitionDocumentModel document = (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
			if(document.getSelectedRow()<=0) return;
			Row row = document.getTableModel().getRowAt(document.getSelectedRow());
			if(row == null) return;
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			String segmentName = segmentEntry.getName();
			if("MSH".equals(segmentName)) {
				JOptionPane.showMessageDialog(getMainController().getView(), "Message header segment cannot be removed.");
				return;
			}			
			// showConfirmDialog returns 0 for Yes; No or closing the dialog gives another value
			// and cancels.
			if( 0 != JOptionPane.showConfirmDialog(getMainController().getView(), "Remove segment?", "Confirm", JOptionPane.YES_NO_OPTION)) {
				return;
			}
			ISegmentEntryContainer parent = segmentEntry.getParentContainer();
			// The index is looked up before removal; the entry leaves the data tree first, then
			// its row leaves the table tree, and the refresh rebuilds the visible rows so indexes
			// match again.
			parent.removeSegmentEntry(parent.getSegmentEntryIndex(segmentEntry));
			row.getParent().removeChild(row);
			document.getTableModel().refresh();
			getMainController().getModel().setModified(true);
		} catch (Exception e) {
			logError("Error removing segment.", e);
		}	
	}	
	
	/**
	 * Opens the definition of the selected single segment, looked up by its name and the message
	 * definition's version. Groups and choices have no definition of their own and are ignored, as
	 * are no selection and no active document.
	 */
	public void showSegmentRecordDefinition() {
		try {
			MessageDefinitionDocumentModel document = getActiveDocument();
			if(document==null) return;
			if(document.getSelectedRow()==-1) return;
			Row row = document.getTableModel().getRowAt(document.getSelectedRow());
			if(row == null) return;
			SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
			SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
			if(segmentEntry.getType()!=ISegmentEntry.TYPE_SINGLE_SEGMENT) {
				return;
			}
			getMainController().openSegmentDefinition(segmentEntry.getName(), document.getDefinition().getVersion());
		} catch (Exception e) {
			logError("Error showing definition.", e);
		}	
	}
	
	/**
	 * Selects the entry reached by following the index path from the message definition, expanding
	 * its ancestor rows first so the row has a visible index. An invalid path or missing document
	 * leaves the selection as it is.
	 */
	public void selectSegmentRecordByPath(List<Integer> path) {
		try {
			if(path == null) return;
			MessageDefinitionDocumentModel document = getActiveDocument();
			if(document==null) return;
			ISegmentEntry segmentEntry = getSegmentRecordByPath(document.getDefinition(), path);
			if(segmentEntry==null) return;
			MessageDefinitionTableModel tableModel = document.getTableModel();
			ExpandableRow row = (ExpandableRow)tableModel.findRowForObject(segmentEntry);
			tableModel.expandParentRows(row);
			int idx = tableModel.getRowIndex(row);
			document.setSelectedRow(idx);
		} catch (Exception e) {
			logError("Error selecting segment record by path.", e);
		}
	}
	
	/**
	 * Walks the tree one index per level and returns the entry at the end, or null for an empty
	 * path or any index out of range at its level. Example: path [1, 0] takes entry 1 of the
	 * definition, then that entry's first child. Other errors are rethrown wrapped in a
	 * RuntimeException, which the selecting caller catches and logs.
	 */
	private ISegmentEntry getSegmentRecordByPath(ISegmentEntryContainer container, List<Integer> path) {
		try {
			if(path==null || path.size()==0) return null;
			ISegmentEntryContainer tmpContainer = container;
			int n = path.size();
			for(int i=0;i<n;i++) {
				Integer idx = path.get(i);
				if(idx==null || idx<0 || idx.intValue()>=tmpContainer.getSegmentEntriesCount()) return null;
				tmpContainer = tmpContainer.getSegmentEntry(idx);
			}
			return (ISegmentEntry)tmpContainer;
		} catch (Exception e) {
			throw new RuntimeException("Can't find segment record by path.", e);
		}
	}
	
	
	
	/**
	 * Returns null when no definition file or no version is selected, so callers can test one
	 * value instead of repeating the model checks.
	 */
	private MessageDefinitionDocumentModel getActiveDocument() {
		if(getMainController().getModel().getDefinitionFileModel()!=null 
				&& getMainController().getModel().getDefinitionFileModel().getSelectedVersionModel()!=null) {
			return (MessageDefinitionDocumentModel)getMainController().getModel().getDefinitionFileModel().getActiveDocument();
		}
		return null;
	}	
	

	public DefinitionEditorController getMainController() {
		return mainController;
	}

	/**
	 * Logs the message with the exception, then shows only the message to the user in the main
	 * view.
	 */
	public void logAndShowError(String message, Exception e) {
		logError(message, e);
		showError(message);
	}
	private void logError(String message, Exception e) {
		application.getLog().logError(message, e);
	}
	private void logError(String message) {
		application.getLog().logError(message);
	}
	
	private void showError(String message) {
		mainController.getView().showErrorMessage(message);
	}
	
}
