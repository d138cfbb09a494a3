/*
 * Holds one segment definition being edited and keeps a Swing table model of its field entries in
 * step with it through java.util.Observable events. Mutators such as setDefinition and
 * fieldEntryAdded build a SegmentDefinitionDocumentModelEvent with a numeric id and named values,
 * then notify observers. The model's own inner observer receives those events and rebuilds or
 * patches the table rows. Each row pairs an entry with a primitive flag looked up by entry name in
 * the file model's selected version.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.model;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SegmentDefinitionDocumentModel extends Observable implements DefinitionDocumentModel {
	private static Logger log = Logger.getGlobal();
	
	String id;
	String title;
	SegmentDefinition definition;
	int selectedRow = -1;
	ThisModelObserver _observer = new ThisModelObserver();
	SegmentDefinitionTableModel tableModel;
	DefinitionFileModel definitionFileModel;
	
	/**
	 * True only while notifyObservers is dispatching; exposed through isNotifying.
	 */
	boolean notifying;
	
	public SegmentDefinitionDocumentModel(DefinitionFileModel definitionFileModel, String id, String title, SegmentDefinition definition) {
		this.id = id;
		this.title = title;
		this.definitionFileModel = definitionFileModel;
		this.definition = definition;
		addObserver(_observer);
		// The file model has to be assigned before this call, because building rows asks it for
		// the selected version model.
		refreshTableModel();
	}
	
	public SegmentDefinition getDefinition() {
		return definition;
	}
	
	/**
	 * Fires event id 1, and the inner observer rebuilds every row from the new definition, or sets
	 * the rows to null when it is null.
	 */
	public void setDefinition(SegmentDefinition definition) {
		this.definition = definition;
		SegmentDefinitionDocumentModelEvent event = new SegmentDefinitionDocumentModelEvent(this, 1);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}
	
	/**
	 * Does not touch the definition; the entry should already sit at idx, since the observer
	 * inserts a table row at that same idx (event id 2).
	 */
	public void fieldEntryAdded(IFieldEntryContainer container, FieldEntry entry, int idx) {
		SegmentDefinitionDocumentModelEvent event = new SegmentDefinitionDocumentModelEvent(this, 2);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}
	
	/**
	 * Event id 3; the observer removes table row idx, so idx must be the entry's former position.
	 */
	public void fieldEntryRemoved(IFieldEntryContainer container, FieldEntry entry, int idx) {
		SegmentDefinitionDocumentModelEvent event = new SegmentDefinitionDocumentModelEvent(this, 3);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}
	
	/**
	 * Event id 4 carries no index; the observer takes the entry's position in its parent container
	 * and repaints that one row.
	 */
	public void fieldEntryChanged(FieldEntry entry) {
		SegmentDefinitionDocumentModelEvent event = new SegmentDefinitionDocumentModelEvent(this, 4);
		event.put("entry", entry);
		setChanged();
		notifyObservers(event);
	}
	
	/**
	 * Event id 5 has no branch in ThisModelObserver, so the table rows are left as they are.
	 */
	public void setSelectedRow(int row) {
		this.selectedRow = row;
		setChanged();
		notifyObservers(new SegmentDefinitionDocumentModelEvent(this, 5));
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public SegmentDefinitionTableModel getTableModel() {
		if(tableModel == null)
			tableModel = new SegmentDefinitionTableModel();
		return tableModel;
	}
	
	/**
	 * For each entry in order, a FieldDefinition found by name sets the primitive flag; no match
	 * counts as primitive. A null definition gives null rows, which getRowCount reports as zero.
	 */
	private void refreshTableModel() {
		if(getDefinition() == null) {
			getTableModel().setRows(null);
		} else {
			List<SegmentDefinitionRow> rows = new ArrayList<SegmentDefinitionRow>(1);
			int n = definition.getFieldEntriesCount();
			for(int i=0; i<n; i++) {
				FieldEntry entry = definition.getFieldEntry(i);
				FieldDefinition fieldDefinition = getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName()); 
				boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
				rows.add(new SegmentDefinitionRow(entry, primitive));
			}
			getTableModel().setRows(rows);
		}
	}
	
	/**
	 * Exceptions, including a ClassCastException from an unexpected event, are logged here and do
	 * not reach the mutator's caller.
	 */
	class ThisModelObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof SegmentDefinitionDocumentModel) {
					SegmentDefinitionDocumentModelEvent event = (SegmentDefinitionDocumentModelEvent) arg;
					if(event.getId() == 1) {
						handleDefinitionChanged(event);
					} else if(event.getId() == 2) {
						handleSegmentEntryAdded(event);
					} else if(event.getId() == 3) {
						handleSegmentEntryRemoved(event);
					} else if(event.getId() == 4) {
						handleSegmentEntryChanged(event);
					} 
				}
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
	}

	private void handleDefinitionChanged(SegmentDefinitionDocumentModelEvent event) {
		refreshTableModel();
	}
	
	private void handleSegmentEntryAdded(SegmentDefinitionDocumentModelEvent event) {
		FieldEntry entry = (FieldEntry) event.get("entry");
		int idx = (Integer) event.get("idx");
		FieldDefinition fieldDefinition = getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
		boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
		SegmentDefinitionRow newRow = new SegmentDefinitionRow(entry, primitive);
		getTableModel().addRow(idx, newRow);
	}
	
	private void handleSegmentEntryRemoved(SegmentDefinitionDocumentModelEvent event) {
		FieldEntry fieldEntry = (FieldEntry) event.get("entry");
		int idx = (Integer) event.get("idx");
		getTableModel().removeRow(idx);
	}

	private void handleSegmentEntryChanged(SegmentDefinitionDocumentModelEvent event) {
		FieldEntry fieldEntry = (FieldEntry) event.get("entry");
		int idx = fieldEntry.getParentContainer().getFieldEntryIndex(fieldEntry);
		getTableModel().fireTableRowsUpdated(idx, idx);
	}
	
	/**
	 * The finally block resets notifying even when an observer throws; such exceptions are
	 * printed, not rethrown. Dispatch only happens after setChanged, which each event method calls
	 * first.
	 */
	public void notifyObservers(Object arg) {
		try {
			notifying = true;
			super.notifyObservers(arg);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			notifying = false;
		}
	}
	
	public boolean isNotifying() {
		return notifying;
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
