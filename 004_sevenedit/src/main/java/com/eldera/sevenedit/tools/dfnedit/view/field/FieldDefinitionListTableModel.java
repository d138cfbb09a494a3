/*
 * Table model for a one-column list of field definitions, with one FieldDefinitionListRecord per
 * row. setRecords replaces the whole list and refreshes the table. notifyDefinitionUpdated
 * repaints only the row of a changed definition, found by object identity.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class FieldDefinitionListTableModel extends AbstractTableModel {
	
	String[] columnNames = new String[] {"Name"};
	List<FieldDefinitionListRecord> records;
	
	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		// A null list shows as an empty table; find, indexOf and findRecord need a list to be set.
		if ( records != null ) { 
			return records.size();
		} else return 0;
	}

	/**
	 * Returns the record itself for every column and leaves how it is displayed to the renderer.
	 */
	public Object getValueAt(int row, int col) {
		return records.get(row);
	}
	
	public List<FieldDefinitionListRecord> getRecords() {
		return records;
	}
	
	public void setRecords(List<FieldDefinitionListRecord> records) {
		this.records = records;
		fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int column) {
		// Header text is padded with a space on each side.
		return " " + columnNames[column] + " ";
	}

	/**
	 * Matches by identity, not equals; returns null if the definition is absent.
	 */
	public FieldDefinitionListRecord find(FieldDefinition definition) {
		for(FieldDefinitionListRecord rec : records) { 
			if ( rec.definition == definition ) { 
				return rec;
			}
		}
		return null;
	}

	public int indexOf(FieldDefinitionListRecord rec) {
		return records.indexOf(rec);
	}

	public void notifyDefinitionUpdated(FieldDefinition definition) {
		FieldDefinitionListRecord record = findRecord(definition);
		// A definition that is not in the list is ignored.
		if  ( record == null ) { 
			return;
		}
		int index = records.indexOf(record);
		fireTableRowsUpdated(index, index);
	}

	public FieldDefinitionListRecord findRecord(FieldDefinition definition) {
		for(FieldDefinitionListRecord record : records ) {
			if ( record.definition == definition )
				return record;
		}
		return null;
	}
	
	
}
