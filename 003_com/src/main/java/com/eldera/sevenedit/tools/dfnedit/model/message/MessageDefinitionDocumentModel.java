/*
 * Keeps one message definition and a tree table of its segment structure in step, using
 * java.util.Observable with an inner observer registered by the constructor. Mutating calls build
 * a numbered event with named values and broadcast it. The observer rebuilds the whole tree for
 * ids 1, 3 and 4, inserts a single row for id 2, and leaves id 5 (selection) to outside observers.
 * The tree has one root row for the definition, whose children are built recursively by the row
 * classes.
 */
package com.eldera.sevenedit.tools.dfnedit.model.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Definition document model.
 *
 */
public class MessageDefinitionDocumentModel extends Observable implements DefinitionDocumentModel {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	
	String id;
	String title;
	DefinitionFileModel definitionFileModel;
	MessageDefinition definition;
	
	/**
	 * Starts at -1 until setSelectedRow is called, and is stored without a range check.
	 */
	int selectedRow = -1;
	MessageDefinitionTableModel tableModel;
	
	/**
	 * Registered in the constructor so the tree follows every event from this model.
	 */
	TreeModelUpdater _treeModelUpdater = new TreeModelUpdater();
	
	/**
	 * Builds the tree at once, so the table model exists and is filled before any view asks for
	 * it.
	 */
	public MessageDefinitionDocumentModel(DefinitionFileModel definitionFileModel, String id, String title, MessageDefinition definition) {
		this.id = id;
		this.title = title;
		this.definitionFileModel = definitionFileModel;
		this.definition = definition;
		
		addObserver(_treeModelUpdater);
		
		refreshTableModel();
	}
	
	public MessageDefinition getDefinition() {
		return definition;
	}
	
	public void setDefinition(MessageDefinition definition) {
		this.definition = definition;
		
		// event id 1: definition changed
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 1);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * The observer finds the row whose object is container and inserts a row for entry at idx
	 * under it; entry must be a SegmentEntry, since the handler casts it.
	 */
	public void segmentEntryAdded(ISegmentEntryContainer container, ISegmentEntry entry, int idx) {
		// event id 2: entry added
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 2);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * The observer rebuilds the whole tree for this event rather than reading container and idx.
	 */
	public void segmentEntryRemoved(ISegmentEntryContainer container, ISegmentEntry entry, int idx) {
		// event id 3: entry removed
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 3);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}

	public void segmentEntryChanged(ISegmentEntry entry) {
		// event id 4: entry changed
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 4);
		event.put("entry", entry);
		setChanged();
		notifyObservers(event);
	}
	
	public MessageDefinitionTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new MessageDefinitionTableModel();
		}
		return tableModel;
	}

	/**
	 * Any exception from a handler, including a missing parent row, is logged and swallowed inside
	 * update.
	 */
	class TreeModelUpdater implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof MessageDefinitionDocumentModel) {
					MessageDefinitionDocumentModelEvent event = (MessageDefinitionDocumentModelEvent)arg;
					if (event.getId() == 1) {
						handleDefinitionChanged(event);
					}
					else if (event.getId() == 2) {
						handleSegmentEntryAdded(event);
					}
					else if (event.getId() == 3 || event.getId() == 4) {
						// A full rebuild replaces every row object, then expands the first level
						// again.
						refreshTableModel();
					}
				}
			}
			catch (Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
	}

	private void refreshTableModel() {
		if (getDefinition() == null) {
			getTableModel().setOriginalRows(null);
		}
		else {
			// The root list holds a single row for the whole definition; its children come from
			// MessageDefinitionRow.
			List<MessageDefinitionRow> rows = new ArrayList<MessageDefinitionRow>(1);
			rows.add(new MessageDefinitionRow(getDefinition()));
			getTableModel().setOriginalRows(rows);
			// Opens the root after each rebuild so its segment entries are visible.
			getTableModel().expandFirstLevel();
		}
	}
	
	private void handleDefinitionChanged(MessageDefinitionDocumentModelEvent event) {
		refreshTableModel();
	}
	
	private void handleSegmentEntryAdded(MessageDefinitionDocumentModelEvent event) {
		ISegmentEntryContainer container = (ISegmentEntryContainer)event.get("container");
		SegmentEntry segmentEntry = (SegmentEntry)event.get("entry");
		int idx = ((Integer)event.get("idx")).intValue();
		// The parent row is found by identity on the container object, searching the current rows
		// from the root.
		Row row = getTableModel().findRowForObject(container);
		if (row == null) {
			// If the container has no row in the tree, the insert is aborted with an exception,
			// which the observer logs.
			throw new RuntimeException("Row not found.");
		}
		// The new row builds its own subtree from the entry, so a group added with children shows
		// them as well.
		SegmentEntryRow newRow = new SegmentEntryRow(segmentEntry);
		getTableModel().addRow(row, idx, newRow);
		// Called after the insert so the table reflects the changed tree.
		getTableModel().refresh();
	}
	
	public void setSelectedRow(int row) {
		selectedRow = row;
		setChanged();
		// event id 5: selected row changed
		notifyObservers(new MessageDefinitionDocumentModelEvent(this, 5));
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public DefinitionFileModel getDefinitionFileModel() {
		return definitionFileModel;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
	
	public void releaseResources() {
		
	}

	public String getName() {
		return definition.getName();
	}

	public String getVersion() {
		return definition.getVersion();
	}
}
