/*
 * Adapts a list of watch records to a read-only table with a name column, a value column and an
 * unnamed third column whose cells are null. The list is held by reference: addRow and removeRow
 * change it in place and fire row events, while setRows swaps it and fires a full refresh. Before
 * setRows, the row count is zero, but addRow, removeRow and getIndex dereference the null list.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.watch.model.WatchListItem;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WatchListTableModel extends AbstractTableModel {

	List<WatchListTableRecord> rows;
	String[] COL_NAMES = new String[] {"Name", "Value", ""};
	
	public int getColumnCount() {
		return COL_NAMES.length;
	}

	public String getColumnName(int col) {
	    return COL_NAMES[col];
	}
	
	public int getRowCount() {
		return rows != null ? rows.size() : 0;
	}

	public Object getValueAt(int row, int col) {
		// Row -1 is guarded so a "no row" index yields null instead of a list lookup.
		if (row == -1) return null;
		
		WatchListTableRecord watchRow = rows.get(row);
		WatchListItem watch = watchRow.getWatch();
		
		switch(col) {
		case 0:
			return watch.getName();
		case 1:
			return watchRow.getValue();
		default:
			return null;
		}
		
	}

	public int getIndex(WatchListTableRecord record) {
		return rows.indexOf(record);
	}
	
	public WatchListTableRecord findRow(WatchListItem item) {
		if (rows == null || item == null) return null;
		
		for (WatchListTableRecord row : rows) {
			// Matching is by identity, so an equal but distinct item is not found.
			if (row.getWatch() == item) return row;
		}
		return null;
	}
	
	public void addRow(int index, WatchListTableRecord row) {
		// The list given to setRows must allow insertion at an index, and index may equal the size
		// to append.
		rows.add(index, row);
		fireTableRowsInserted(index, index);
	}
	
	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}
	
	public void setRows(List<WatchListTableRecord> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}
	
	public WatchListTableRecord getRow(int idx) {
		return rows != null ? rows.get(idx) : null;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	public List<WatchListTableRecord> getRows() {
		return rows;
	}

}
