/*
 * Keeps one field definition open for editing and mirrors its entries into a Swing table model,
 * one row per entry. Each change comes in as a public call that packs its data into an event with
 * a numeric id and notifies observers. The constructor registers an inner observer that routes ids
 * 1 to 4 to handlers that rebuild the rows, insert one, delete one or repaint one. A row's
 * primitive flag comes from looking up the entry's name in the file model's selected version, and
 * a name with no match counts as primitive.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.model;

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

public class FieldDefinitionDocumentModel extends Observable implements DefinitionDocumentModel
{
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");

	String id;
	String title;
	
	FieldDefinition definition;
	
	DefinitionFileModel definitionFileModel;
	
	/**
	 * Starts at -1 and only changes through setSelectedRow.
	 */
	int selectedRow = -1;
	
	FieldDefinitionTableModel tableModel;
	
	/**
	 * Added as an observer of this same model in the constructor, so this model's own
	 * notifications update its table.
	 */
	ThisModelObserver _observer = new ThisModelObserver();
	
	/**
	 * True only while notifyObservers runs, including inside any observer's update, so code
	 * reached from an update can tell it is inside a broadcast.
	 */
	boolean notifying;

	public FieldDefinitionDocumentModel(DefinitionFileModel definitionFileModel, String id, String title, FieldDefinition definition)
	{
		super();
		this.id = id;
		this.title = title;
		this.definitionFileModel = definitionFileModel;
		this.definition = definition;
		addObserver(_observer);
		// Needs definition and definitionFileModel set above it; a null definition leaves the
		// table with null rows instead of an empty list.
		refreshTableModel();
	}


	public FieldDefinition getDefinition()
	{
		return definition;
	}
	
	public void setDefinition(FieldDefinition definition)
	{
		this.definition = definition;
		// Id 1 makes the inner observer rebuild every row from the new definition.
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 1);
		event.put("definition", definition);
		setChanged();
		notifyObservers(event);
	}
	
	public void fieldEntryAdded(IFieldEntryContainer container, FieldEntry entry, int idx)
	{
		// Id 2; idx is used as the table row where the new row is inserted, so it has to match the
		// entry's position among the rows shown; it is boxed here and unboxed by the handler.
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 2);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}

	public void fieldEntryRemoved(IFieldEntryContainer container, FieldEntry entry, int idx)
	{
		// Id 3; only idx is used by the handler, to delete that table row.
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 3);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		setChanged();
		notifyObservers(event);
	}
	
	public void fieldEntryChanged(FieldEntry entry)
	{
		// Id 4 carries no index; the handler finds the row from the entry's position in its parent
		// container.
		FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 4);
		event.put("entry", entry);
		setChanged();
		notifyObservers(event);
	}

	
	public void setSelectedRow(int row)
	{
		this.selectedRow = row;
		// Observable only sends to observers after setChanged, so every notifying method calls it
		// first; id 5 is not routed by the inner observer.
		setChanged();
		notifyObservers(new FieldDefinitionDocumentModelEvent(this, 5));
	}
	
	public int getSelectedRow()
	{
		return selectedRow;
	}
	
	public FieldDefinitionTableModel getTableModel()
	{
		// Created on first use, so the constructor's refreshTableModel call creates it.
		if(tableModel == null) tableModel = new FieldDefinitionTableModel();
		return tableModel;
	}
	
	private void refreshTableModel()
	{
		if(getDefinition() == null) getTableModel().setRows(null);
		else {
			// The capacity of 1 is only a starting size; the list grows as rows are added.
			List<FieldDefinitionRow> rows = new ArrayList<FieldDefinitionRow>(1);
			int n = definition.getFieldEntriesCount();
			for(int i=0; i<n; i++) {
				FieldEntry entry = definition.getFieldEntry(i);
				// Looks up by entry name in the currently selected version; a null result makes
				// the row primitive, for example an entry whose name has no definition there.
				FieldDefinition fieldDefinition = getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
				boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
				FieldDefinitionRow row = new FieldDefinitionRow(entry, primitive);
				rows.add(row);
			}
			getTableModel().setRows(rows);
		}
	}
	
	class ThisModelObserver implements Observer {
		public void update(Observable o, Object arg)
		{
			try {
				// Notifications from other observables are ignored; a non-event arg fails the cast
				// and is logged with the other exceptions below.
				if(o instanceof FieldDefinitionDocumentModel) {
					FieldDefinitionDocumentModelEvent event = (FieldDefinitionDocumentModelEvent)arg;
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
	
	private void handleDefinitionChanged(FieldDefinitionDocumentModelEvent event) 
	{
		refreshTableModel();
	}
	
	private void handleSegmentEntryAdded(FieldDefinitionDocumentModelEvent event) 
	{
		FieldEntry entry = (FieldEntry)event.get("entry");
		int idx = (Integer)event.get("idx");
		FieldDefinition fieldDefinition = getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
		boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
		FieldDefinitionRow newRow = new FieldDefinitionRow(entry, primitive);
		getTableModel().addRow(idx, newRow);
	}
	
	private void handleSegmentEntryRemoved(FieldDefinitionDocumentModelEvent event) 
	{
		FieldEntry fieldEntry = (FieldEntry)event.get("entry");
		int idx = (Integer)event.get("idx");
		getTableModel().removeRow(idx);
	}
	
	private void handleSegmentEntryChanged(FieldDefinitionDocumentModelEvent event) 
	{
		FieldEntry fieldEntry = (FieldEntry)event.get("entry");
		// Uses the entry's index in its parent container as the table row, which matches only if
		// the rows follow that container's order.
		int idx = fieldEntry.getParentContainer().getFieldEntryIndex(fieldEntry);
		getTableModel().fireTableRowsUpdated(idx, idx);
	}
	

	
	/**
	 * Wraps Observable's broadcast so that notifying is set for its duration; an exception is
	 * printed and not rethrown, and finally clears the flag on every path.
	 */
	public void notifyObservers(Object arg)
	{
		try {
			notifying = true;
			super.notifyObservers(arg);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			notifying = false;
		}
	}


	public boolean isNotifying()
	{
		return notifying;
	}

	public DefinitionFileModel getDefinitionFileModel()
	{
		return definitionFileModel;
	}


	public String getId()
	{
		return id;
	}


	public String getTitle()
	{
		return title;
	}

	public void releaseResources()
	{
	}
	
	public String getName()
	{
		// Requires a non-null definition, like getVersion below.
		return definition.getName();
	}
	
	public String getVersion() 
	{
		return definition.getVersion();
	}

}
