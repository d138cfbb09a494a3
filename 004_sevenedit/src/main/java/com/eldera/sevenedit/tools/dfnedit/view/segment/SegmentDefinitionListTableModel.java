package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for segment definitions list
 * Contains only one column - definition name;
 */
class SegmentDefinitionListTableModel extends AbstractTableModel {
	String[] columnNames = { 
			"Name" 
	};
	List<SegmentDefinitionListRecord> records = new ArrayList<SegmentDefinitionListRecord>();
	
	public int getColumnCount() { return columnNames.length; }
	/**
	 * A null list, possible through setRecords, counts as zero rows.
	 */
	public int getRowCount() { return records!=null ? records.size() : 0; }
	/**
	 * Every column returns the whole record; the renderer decides what to display.
	 */
	public Object getValueAt(int row, int col) { return records.get(row); }

	/**
	 * Returns list of all records
	 */
	public List<SegmentDefinitionListRecord> getRecords() {
		return records;
	}

	/**
	 * Sets new full list of records 
	 */
	public void setRecords(List<SegmentDefinitionListRecord> records) {
		this.records = records;
		fireTableDataChanged();
	}
	
	public String getColumnName(int column) {
		// Header text is padded with one space on each side.
		return " " + columnNames[column] + " ";
	}
	
	/**
	 * Finds a record by definition object
	 * @param definition
	 * @return record with specified definition 
	 * or null if nothing found
	 */
	public SegmentDefinitionListRecord find(SegmentDefinition definition) {
		// Matches by object identity, not equals(); an equal but distinct definition is not found.
		for(SegmentDefinitionListRecord rec : records) {
			if (rec.definition == definition) return rec;
		}
		return null;
	}
	
	/**
	 * Finds record index
	 */
	public int indexOf(SegmentDefinitionListRecord rec) {
		return records.indexOf(rec);
	}
	
	/**
	 * Must be called when definition changes to update
	 * table data. Fires fireTableRowsUpdated() event for
	 * corresponding row. 
	 */
	public void notifyDefinitionUpdated(SegmentDefinition definition) {
		// Definitions not in the list are ignored without an event.
		SegmentDefinitionListRecord record = findRecord(definition);
		if (record == null) return;
		int index = records.indexOf(record);
		fireTableRowsUpdated(index,	index);
	}
	
	/**
	 * Finds a record by definition 
	 * @return null if not found
	 */
	public SegmentDefinitionListRecord findRecord(SegmentDefinition definition) {
		for (SegmentDefinitionListRecord record : records) {
			if (record.definition == definition) return record;
		}
		return null;
	}

}
