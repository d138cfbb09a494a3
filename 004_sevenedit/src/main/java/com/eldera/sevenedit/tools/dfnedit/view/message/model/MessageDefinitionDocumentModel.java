/*
 * Holds one message definition while it is edited and turns each edit call into a numbered event
 * that it sends to its observers. The event ids are 1 for a replaced definition, 2 for an added
 * segment entry, 3 for a removed entry, 4 for a changed entry and 5 for a new selected row. An
 * inner observer registered on this same model handles ids 1 to 4. It rebuilds or patches the
 * lazily created tree table model, so any view of that table follows the definition. Id 5 matters
 * only to outside observers.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.model;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.MessageDefinitionRow;
import com.eldera.sevenedit.tools.dfnedit.view.message.MessageDefinitionTableModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.SegmentEntryRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message definition document model.
 */
public class MessageDefinitionDocumentModel extends Observable implements DefinitionDocumentModel {
	
	/**
	 * Global logger that receives any failure inside the inner observer, so the exception never
	 * reaches the caller of notifyObservers.
	 */
	private static Logger log = Logger.getGlobal(); 
	
	String id;
	String title;
	DefinitionFileModel definitionFileModel;
	MessageDefinition definition;
	/**
	 * Stays -1 until setSelectedRow is first called.
	 */
	int selectedRow = -1;
	MessageDefinitionTableModel tableModel;
	/**
	 * Registered in the constructor as an observer of this same model.
	 */
	TreeModelUpdater _treeModelUpdater = new TreeModelUpdater();
	
	/**
	 * The updater is registered before the table is built so later events reach it. The first rows
	 * come from a direct call to refreshTableModel.
	 */
	public MessageDefinitionDocumentModel(
			DefinitionFileModel definitionFileModel, 
			String id,
			String title, 
			MessageDefinition definition) {
		
		super();
		this.id = id;
		this.title = title;
		this.definitionFileModel = definitionFileModel;
		this.definition = definition;
		
		//observe ourselves
		this.addObserver(_treeModelUpdater);
		
		//refresh table model
		refreshTableModel();
		
	}

	public MessageDefinition getDefinition() {
		return this.definition;
	}

	public void setDefinition(MessageDefinition definition) {
		this.definition = definition;
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 1);
		event.put("definition", definition);
		// Observable skips notification unless setChanged is called first.
		this.setChanged();
		this.notifyObservers(event);
	}
	
	/**
	 * Puts the container, the entry and idx in the event, and the updater then inserts one row for
	 * the entry under the container's row at position idx.
	 */
	public void segmentEntryAdded(ISegmentEntryContainer container, ISegmentEntry entry, int idx) {
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 2);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		this.setChanged();
		this.notifyObservers(event);
	}
	
	/**
	 * The updater does not remove a single row here; removal and segmentEntryChanged both make it
	 * rebuild the whole table from the definition.
	 */
	public void segmentEntryRemoved(ISegmentEntryContainer container, ISegmentEntry entry, int idx) {
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 3);
		event.put("container", container);
		event.put("entry", entry);
		event.put("idx", idx);
		this.setChanged();
		this.notifyObservers(event);
	}
	
	public void segmentEntryChanged(ISegmentEntry entry) {
		MessageDefinitionDocumentModelEvent event = new MessageDefinitionDocumentModelEvent(this, 4);
		event.put("entry", entry);
		this.setChanged();
		this.notifyObservers(event);
	}
	
	/**
	 * Created on first use, so the constructor's refreshTableModel call is what creates it.
	 */
	public MessageDefinitionTableModel getTableModel() {
		if(this.tableModel == null) {
			this.tableModel = new MessageDefinitionTableModel();
		}
		return this.tableModel;
	}
	
	class TreeModelUpdater implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			try {
				if(!(o instanceof MessageDefinitionDocumentModel)) {
					return;
				}
				// Expects every event from this model to be a MessageDefinitionDocumentModelEvent;
				// any other argument throws a ClassCastException, which is logged below.
				MessageDefinitionDocumentModelEvent event = (MessageDefinitionDocumentModelEvent)arg;
				if(event.getId() == 1) {
					handleDefinitionChanged(event);
				} else if(event.getId() == 2) {
					handleSegmentEntryAdded(event);
				} else if(event.getId() == 3 || event.getId() == 4) {
					refreshTableModel();
				}
			} catch(Exception e) {
				// Also catches the "Row not found." exception from handleSegmentEntryAdded, so the
				// method that sent the event still returns normally.
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
		
	}
	
	/**
	 * A null definition clears the rows. Otherwise the table gets one root MessageDefinitionRow
	 * for the definition, expanded one level.
	 */
	private void refreshTableModel() {
		if(this.getDefinition() == null) {
			this.getTableModel().setOriginalRows(null);
		} else {
			List<MessageDefinitionRow> rows = new ArrayList<MessageDefinitionRow>(1);
			rows.add(new MessageDefinitionRow(this.getDefinition()));
			this.getTableModel().setOriginalRows(rows);
			this.getTableModel().expandFirstLevel();
		}
	}
	
	private void handleDefinitionChanged(MessageDefinitionDocumentModelEvent event) {
		refreshTableModel();
	}
	
	private void handleSegmentEntryAdded(MessageDefinitionDocumentModelEvent event) {
		
		ISegmentEntryContainer container = (ISegmentEntryContainer)event.get("container");
		SegmentEntry segmentEntry = (SegmentEntry)event.get("entry");
		// Unboxes the Integer that segmentEntryAdded stored under "idx".
		int idx = (Integer)event.get("idx");
		
		//find row for container
		Row row = this.getTableModel().findRowForObject(container);
		
		//bail out if no row was found
		if(row == null) {
			throw new RuntimeException("Row not found.");
		}
	
		//add row at specified index
		SegmentEntryRow newRow = new SegmentEntryRow(segmentEntry);
		// Inserts the new row under the container's row at idx, then refreshes the table so the
		// view shows it.
		this.getTableModel().addRow(row, idx, newRow);
		this.getTableModel().refresh();
		
	}
	
	public void setSelectedRow(int row) {
		this.selectedRow = row;
		this.setChanged();
		// Event 5 carries no data, and the inner updater ignores it.
		this.notifyObservers(new MessageDefinitionDocumentModelEvent(this, 5));
	}
	
	public int getSelectedRow() {
		return this.selectedRow;
	}
	
	public DefinitionFileModel getDefinitionFileModel() {
		return this.definitionFileModel;
	}


	@Override
	public String getId() {
		return this.id;
	}
	
	@Override
	public String getTitle() {
		return this.title;
	}


	@Override
	public void releaseResources() {
	}

	/**
	 * Both getters read the definition directly, so they need a non-null definition.
	 */
	public String getName() {
		return this.definition.getName();
	}
	
	public String getVersion() {
		return this.definition.getVersion();
	}
}
