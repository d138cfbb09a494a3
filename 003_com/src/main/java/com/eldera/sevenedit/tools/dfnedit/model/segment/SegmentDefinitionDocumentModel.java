/*
 * Keeps one segment definition open for editing and mirrors its field entries in a Swing table
 * model. Edits are published as Observable events with numeric ids: 1 for the definition being
 * replaced, 2 and 3 for entries added or removed at an index, 4 for an entry changed and 5 for a
 * selection change. The constructor registers an inner observer on this same object, so each event
 * sent through setDefinition or a fieldEntryX method also updates the table model: a full rebuild
 * for id 1 and single-row edits for ids 2 to 4. Each row's primitive flag comes from looking up
 * the entry's name in the selected version model, and true is used when no field definition is
 * found.
 */
package com.eldera.sevenedit.tools.dfnedit.model.segment;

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

public class SegmentDefinitionDocumentModel  extends Observable implements DefinitionDocumentModel {

    private static Logger log		= Logger.getLogger("com.eldera.sevenedit.dfnedit");

	String id;
	String title;
	
	SegmentDefinition definition;
	
	/**
	 * Starts at -1, before setSelectedRow has been called.
	 */
	int selectedRow = -1;

	ThisModelObserver _observer = new ThisModelObserver();
	
	
	SegmentDefinitionTableModel tableModel;

	DefinitionFileModel definitionFileModel;
	
	/**
	 * True only while notifyObservers is dispatching, and read through isNotifying.
	 */
	boolean notifying;
	
	
	
	public SegmentDefinitionDocumentModel(DefinitionFileModel definitionFileModel, String id, String title, SegmentDefinition definition){
		this.id						= id;
		this.title					= title;
		this.definitionFileModel	= definitionFileModel;
		this.definition 			= definition;
		
		// All fields are assigned before refreshTableModel runs, because the rebuild reads the
		// definition and the definition file model.
		addObserver(_observer);
		refreshTableModel();
	}
	
	public SegmentDefinition getDefinition() {
		return definition;
	}
	
	public void setDefinition(SegmentDefinition definition) {
		this.definition = definition;
		
		// event id 1: definition changed
		SegmentDefinitionDocumentModelEvent evt = new SegmentDefinitionDocumentModelEvent(this, 1);
		evt.put("definition", definition);
		// java.util.Observable drops a notifyObservers call unless setChanged was called first, so
		// each event sender sets it right before sending.
		setChanged();
		notifyObservers(evt);
	}
	
	public void fieldEntryAdded(IFieldEntryContainer container, FieldEntry entry, int idx){
		// event id 2: field entry added
		SegmentDefinitionDocumentModelEvent evt = new SegmentDefinitionDocumentModelEvent(this, 2);
		evt.put("container", container);
		evt.put("entry", entry);
		// The index is boxed into an Integer here and unboxed by the handler, which then inserts
		// or removes the table row at that same position.
		evt.put("idx", idx);
		setChanged();
		notifyObservers(evt);
	}

	public void fieldEntryRemoved(IFieldEntryContainer container, FieldEntry entry, int idx){
		// event id 3: field entry removed
		SegmentDefinitionDocumentModelEvent evt = new SegmentDefinitionDocumentModelEvent(this, 3);
		evt.put("container", container);
		evt.put("entry", entry);
		evt.put("idx", idx);
		setChanged();
		notifyObservers(evt);
	}
	
	public void fieldEntryChanged(FieldEntry entry){
		// event id 4: field entry changed
		SegmentDefinitionDocumentModelEvent evt = new SegmentDefinitionDocumentModelEvent(this, 4);
		evt.put("entry", entry);
		setChanged();
		notifyObservers(evt);
	}

	public void setSelectedRow(int row) {
		selectedRow = row;
		
		setChanged();
		// event id 5: table selection changed
		notifyObservers(new SegmentDefinitionDocumentModelEvent(this, 5));
	}

	public int getSelectedRow() {
		return selectedRow;
	}
	
	public SegmentDefinitionTableModel getTableModel() {
		// The table model is created on first use and the same instance is kept afterwards, so a
		// view bound to it stays valid across refreshes.
		if(tableModel==null){
			tableModel = new SegmentDefinitionTableModel();
		}
		return tableModel;
	}

	private void refreshTableModel() {
		if(getDefinition()==null){ 
			// With no definition the rows become null, which the table model reports as zero rows.
			getTableModel().setRows(null);
		} else {
			List<SegmentDefinitionTableModel.TableRow> rows = new ArrayList<SegmentDefinitionTableModel.TableRow>(1);

			int n = definition.getFieldEntriesCount();
			for(int i=0;i<n;i++){
				FieldEntry entry 					= definition.getFieldEntry(i);
				FieldDefinition fieldDefinition		= getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
				// An entry whose name has no field definition in the selected version is treated
				// as primitive.
				boolean primitive 					= fieldDefinition!=null?fieldDefinition.isPrimitive():true;
				rows.add(new SegmentDefinitionTableModel.TableRow(entry, primitive));
			}
			getTableModel().setRows(rows);
		}
	}
	
	class ThisModelObserver implements Observer { 
		public void update(Observable o, Object arg) {
			try {
				// Only events sent by a SegmentDefinitionDocumentModel are handled; id 5 and any
				// other id fall through and leave the table unchanged.
				if(o instanceof SegmentDefinitionDocumentModel){
					SegmentDefinitionDocumentModelEvent evt = (SegmentDefinitionDocumentModelEvent)arg;

					if(evt.getId()==1){
						handleDefinitionChanged(evt);
					} else if(evt.getId()==2){
						handleSegmentEntryAdded(evt);
					} else if(evt.getId()==3){
						handleSegmentEntryRemoved(evt);
					} else if(evt.getId()==4){
						handleSegmentEntryChanged(evt);
					}
				}
			}catch(Exception e){
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
	}

	private void handleDefinitionChanged(SegmentDefinitionDocumentModelEvent evt){
		refreshTableModel();
	}

	private void handleSegmentEntryAdded(SegmentDefinitionDocumentModelEvent e){
		FieldEntry entry			= (FieldEntry)e.get("entry");
		int idx						= (Integer)e.get("idx");
		FieldDefinition fDef 		= getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
		boolean primitive 			= fDef!=null?fDef.isPrimitive():true;
		SegmentDefinitionTableModel.TableRow newRow = new SegmentDefinitionTableModel.TableRow(entry, primitive);
		// Uses the same primitive lookup as refreshTableModel, so an added row matches what a full
		// rebuild would produce.
		getTableModel().addRow(idx, newRow );
	}
	
	private void handleSegmentEntryRemoved(SegmentDefinitionDocumentModelEvent e){
		FieldEntry fieldEntry		= (FieldEntry)e.get("entry");
		int idx						= (Integer)e.get("idx");
		// The row is removed by the index carried in the event alone, so that index must match the
		// table's current row order.
		getTableModel().removeRow(idx);
	}

	private void handleSegmentEntryChanged(SegmentDefinitionDocumentModelEvent e){
		FieldEntry fieldEntry 		= (FieldEntry)e.get("entry");
		// The row index is looked up again from the entry's parent container at handling time,
		// because event 4 carries no index.
		int idx = fieldEntry.getParentContainer().getFieldEntryIndex(fieldEntry);
		getTableModel().fireTableRowsUpdated(idx, idx);
	}

	/**
	 * Notifies observers while flagging the notification in progress; observer errors are printed and swallowed.
	 */
	public void notifyObservers(Object arg) {
		try {
			notifying = true;
			super.notifyObservers(arg);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The flag is cleared in finally so it ends false even if dispatch fails, and a nested
			// notifyObservers call also clears it when that inner call returns.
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
		// Unlike refreshTableModel, getName and getVersion read the definition without a null
		// check.
		return definition.getName();
	}

	public String getVersion() {
		return definition.getVersion();
	}

}
