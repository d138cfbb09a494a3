/*
 * Keeps one field definition and a flat Swing table of its entries in step, using
 * java.util.Observable with an inner observer registered by the constructor. Mutating calls build
 * an event carrying a numeric id and named values, mark the model changed and broadcast it. The
 * inner observer sends ids 1 to 4 to handlers that rebuild or patch the table rows, and leaves id
 * 5 (selection) to outside observers. Each row also records whether its entry's name resolves to a
 * primitive field definition in the selected version of the owning file model.
 */
package com.eldera.sevenedit.tools.dfnedit.model.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;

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
public class FieldDefinitionDocumentModel extends Observable implements DefinitionDocumentModel {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	
	String id;
	String title;
	FieldDefinition definition;
	
	DefinitionFileModel definitionFileModel;
	
	/**
	 * Starts at -1 until setSelectedRow is called; the value is stored as given, with no range
	 * check.
	 */
	int selectedRow = -1;
	/**
	 * Created lazily by getTableModel and never replaced, so a view that holds it keeps receiving
	 * row updates.
	 */
	FieldDefinitionTableModel tableModel;
	
	/**
	 * Registered in the constructor, so the table rows follow every event this model broadcasts.
	 */
	ThisModelObserver _observer = new ThisModelObserver();
	/**
	 * True only while notifyObservers is running, so a listener can tell that a change reached it
	 * through this model's own broadcast.
	 */
	boolean notifying;
	
	/**
	 * Registers the inner observer and then builds the first rows; when definition is non-null the
	 * file model must already have a selected version model, because refreshTableModel queries it.
	 */
	public FieldDefinitionDocumentModel(DefinitionFileModel definitionFileModel, String id, String title, FieldDefinition definition) {
		this.id = id;
		this.title = title;
		this.definitionFileModel = definitionFileModel;
		this.definition = definition;
		
		addObserver(_observer);
		
		refreshTableModel();
	}
	
	public FieldDefinition getDefinition() {
		return definition;
	}
	
	/**
	 * The rows are not changed here; the id 1 event makes the inner observer rebuild them all from
	 * the new definition.
	 */
	public void setDefinition(FieldDefinition definition) {
		this.definition = definition;
		
		// event id 1: definition changed
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 1);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * The observer inserts a row at this same idx, so idx must lie between 0 and the current row
	 * count; otherwise ArrayList throws and the observer logs the error.
	 */
	public void fieldEntryAdded(IFieldEntryContainer container, FieldEntry entry, int idx) {
		// event id 2: entry added
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 2);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * The observer deletes by position alone, so idx must be the row's index and rows must share
	 * the container's order.
	 */
	public void fieldEntryRemoved(IFieldEntryContainer container, FieldEntry entry, int idx) {
		// event id 3: entry removed
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 3);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}

	/**
	 * No index is passed; the observer finds the entry's position in its parent container and
	 * repaints that one row.
	 */
	public void fieldEntryChanged(FieldEntry entry) {
		// event id 4: entry changed
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 4);
		event.put("entry", entry);
		setChanged();
		notifyObservers(event);
	}
	
	public void setSelectedRow(int row) {
		selectedRow = row;
		setChanged();
		// event id 5: selected row changed
		notifyObservers(new FieldDefinitionDocumentModelEvent(this, 5));
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	public FieldDefinitionTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new FieldDefinitionTableModel();
		}
		return tableModel;
	}

	/**
	 * Any exception from a handler, including a ClassCastException when arg is not an event, is
	 * logged and swallowed inside update.
	 */
	class ThisModelObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof FieldDefinitionDocumentModel) {
					FieldDefinitionDocumentModelEvent event = (FieldDefinitionDocumentModelEvent)arg;
					if (event.getId() == 1) {
						handleDefinitionChanged(event);
					}
					else if (event.getId() == 2) {
						handleSegmentEntryAdded(event);
					}
					else if (event.getId() == 3) {
						handleSegmentEntryRemoved(event);
					}
					else if (event.getId() == 4) {
						handleSegmentEntryChanged(event);
					}
				}
			}
			catch (Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
	}
	
	private void refreshTableModel() {
		// With no definition the table shows zero rows, because getRowCount treats a null list as
		// empty.
		if (getDefinition() == null) {
			getTableModel().setRows(null);
		}
		else {
			List<FieldDefinitionTableModel.TableRow> rows = new ArrayList<FieldDefinitionTableModel.TableRow>(1);
			int n = definition.getFieldEntriesCount();
			for (int i = 0; i < n; i ++) {
				FieldEntry entry = definition.getFieldEntry(i);
				FieldDefinition fieldDefinition = getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
				// see if the field is primitive
				boolean primitive = (fieldDefinition != null ? fieldDefinition.isPrimitive() : true);  
				rows.add(new FieldDefinitionTableModel.TableRow(entry, primitive));
			}
			getTableModel().setRows(rows);
		}
	}
	
	private void handleDefinitionChanged(FieldDefinitionDocumentModelEvent event) {
		refreshTableModel();
	}
	
	private void handleSegmentEntryAdded(FieldDefinitionDocumentModelEvent event) {
		FieldEntry entry = (FieldEntry)event.get("entry");
		int idx = ((Integer)event.get("idx")).intValue();
		FieldDefinition fieldDefinition = getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
		// Same primitive rule as refreshTableModel, applied only to the inserted entry.
		boolean primitive = (fieldDefinition != null ? fieldDefinition.isPrimitive() : true);  
		FieldDefinitionTableModel.TableRow newRow = new FieldDefinitionTableModel.TableRow(entry, primitive);
		getTableModel().addRow(idx, newRow);
	}
	
	private void handleSegmentEntryRemoved(FieldDefinitionDocumentModelEvent event) {
		FieldEntry fieldEntry = (FieldEntry)event.get("entry");
		int idx = ((Integer)event.get("idx")).intValue();
		// Deletes by position, which relies on rows being kept in the same order as the
		// definition's entries.
		getTableModel().removeRow(idx);
	}
	
	private void handleSegmentEntryChanged(FieldDefinitionDocumentModelEvent event) {
		FieldEntry fieldEntry = (FieldEntry)event.get("entry");
		// The row index is the entry's index in its parent container; this matches the table
		// because rows are built in container order starting at 0.
		int idx = fieldEntry.getParentContainer().getFieldEntryIndex(fieldEntry);
		getTableModel().fireTableRowsUpdated(idx, idx);
	}

	/**
	 * Sets the notifying flag around the broadcast; an exception from an observer is printed, and
	 * the finally block clears the flag even then.
	 */
	@Override
	public void notifyObservers(Object arg) {
		try {
			notifying = true;
			super.notifyObservers(arg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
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
