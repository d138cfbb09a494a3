/*
 * Table model with two columns, the watch's name and the row item's value, over a list of
 * WatchListTableItem. setItems stores the caller's list itself and getItems returns that same
 * list, so direct changes to it reach the table without any event until one is fired. addItem and
 * removeItem change the list and fire the matching row events. No cell is editable.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WatchListTableModel extends AbstractTableModel {
	List<WatchListTableItem> rows = new ArrayList<WatchListTableItem>();
	String[] COL_NAMES = new String[] { "Name", "Value" };
	
	@Override
	public int getColumnCount() {
		return COL_NAMES.length;
	}
	
	@Override
	public String getColumnName(int col) {
		return COL_NAMES[col];
	}
	
	@Override
	public int getRowCount() {
		// rows becomes null after setItems(null); the table then shows zero rows.
		return rows!=null? rows.size() : 0;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Row -1 yields null instead of an index exception.
		if(row==-1) return null;
		WatchListTableItem watchRow = rows.get(row);
		WatchListItem watch = watchRow.getWatch();
		switch (col) {
		case 0:
			return watch.getName();
		case 1:
			return watchRow.getValue();
		default:
			return null;
		}
	}

	//********************************************************************************************************************
	
	public int getIndex(WatchListTableItem record) {
		return rows.indexOf(record);
	}

	public WatchListTableItem findTableItem(WatchListItem item) {
		if(rows==null||item==null) return null;
		for(WatchListTableItem row : rows) {
			// Compared by reference, so a duplicated watch maps to its own row even if it equals
			// the original.
			if(row.getWatch()==item) return row;
		}
		return null;
	}
	
	public void addItem(int index, WatchListTableItem item) {
		rows.add(index, item);
		fireTableRowsInserted(index, index);
	}

	public void removeItem(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void setItems(List<WatchListTableItem> items) {
		// Keeps the given list without copying it and fires a full data change.
		rows = items;
		fireTableDataChanged();
	}
	
	public WatchListTableItem getItem(int idx) {
		return rows!=null? rows.get(idx) : null;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	public List<WatchListTableItem> getItems() {
		return rows;
	}
}
