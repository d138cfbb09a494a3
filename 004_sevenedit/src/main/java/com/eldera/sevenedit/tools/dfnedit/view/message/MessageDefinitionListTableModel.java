/*
 * Single-column Swing table model over a list of message definition records. Each cell returns the
 * whole record object, so its display is left to the renderer. Lookups match definitions by object
 * identity, and notifyMessageDefinitionUpdated repaints only the matching row.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class MessageDefinitionListTableModel extends AbstractTableModel {
	
	String[] columnNames = new String[] {"Name"};
	List<MessageDefinitionListRecord> records = new ArrayList<MessageDefinitionListRecord>();
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		// The null guard covers setRecords(null), which gives zero rows.
		if (records != null) {
			return records.size();
		}
		return 0;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// The column index is ignored because there is only one column.
		return records.get(row);
	}

	public List<MessageDefinitionListRecord> getRecords() {
		return records;
	}

	public MessageDefinitionListRecord find(MessageDefinition definition) {
		for (MessageDefinitionListRecord rec : records) {
			// The check is ==, so a distinct but equal definition object is not found.
			if (rec.definition == definition) {
				return rec;
			}
		}
		return null;
	}
	
	public int indexOf(MessageDefinitionListRecord rec) {
		return records.indexOf(rec);
	}

	public void setRecords(List<MessageDefinitionListRecord> records) {
		// Keeps the caller's list itself, so later changes to that list show up only after another
		// fire event.
		this.records = records;
		fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int column) {
		// Pads the header, so "Name" is shown as " Name ".
		return " " + columnNames[column] + " ";
	}
	
	public void notifyMessageDefinitionUpdated(MessageDefinition definition) {
		MessageDefinitionListRecord record = findRecord(definition);
		// A definition with no record is ignored without firing an event.
		if (record == null) {
			return;
		}
		int index = records.indexOf(record);
		fireTableRowsUpdated(index, index);
	}

	public MessageDefinitionListRecord findRecord(MessageDefinition definition) {
		for (MessageDefinitionListRecord record : records) {
			if (record.definition == definition) {
				return record;
			}
		}
		return null;
	}

}
