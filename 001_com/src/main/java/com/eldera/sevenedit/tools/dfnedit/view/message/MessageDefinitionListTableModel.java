/*
 * Table model that lists message definitions in one Name column, with one row per
 * MessageDefinitionListRecord. setRecords replaces the list as a whole and fires a full data
 * change, while notifyMessageDefinitionUpdated redraws only the row whose record holds the given
 * definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the message definitions list.
 *
 */
class MessageDefinitionListTableModel extends AbstractTableModel {
	
	String columnNames[] = new String[] {
		"Name"
	};
	
	List<MessageDefinitionListRecord> records;
		
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * When no records have been set, the table counts as empty rather than failing.
	 */
	public int getRowCount() {		
		if (records != null) {
			return records.size();
		} else {
			return 0;
		}
	}

	public Object getValueAt(int row, int col) {
		// Returns the whole record whatever col is; with a single column, only col 0 is asked for.
		return records.get(row);
	}

	public List<MessageDefinitionListRecord> getRecords() {
		return records;
	}

	public void setRecords(List<MessageDefinitionListRecord> records) {
		this.records = records;
		fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int column) {
		// Pads the header with a space on each side, so it reads " Name ".
		return " " + columnNames[column] + " ";
	}
	
	public void notifyMessageDefinitionUpdated(MessageDefinition definition) {
		MessageDefinitionListRecord record = findRecord(definition);
		if (record == null) {
			return;
		}
		// For a record at position 3 this fires an update for rows 3 to 3 only. When no record
		// matches, the method has already returned without firing.
		int index = records.indexOf(record);
		fireTableRowsUpdated(index, index);
	}
	
	public MessageDefinitionListRecord findRecord(MessageDefinition definition) {
		for (MessageDefinitionListRecord record : records) {
			// Matching is by identity, so a different MessageDefinition instance with equal
			// content is not found.
			if (record.definition == definition) {
				return record;
			}
		}
		return null;
	}
}
