/*
 * Holds the rows shown by TableListView in its own list and exposes each table's number as text
 * and its description in two read-only columns. setTables replaces the whole list with a copy of
 * the given one. addTable and removeTable each change one row and fire the matching row event.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.db.tables.Table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/*
 * Table model for TableList table
 */
class TablesListModel extends AbstractTableModel {

	ArrayList<Table> tables = new ArrayList<Table>();
	
	String[] columns = new String[] {
		"N",
		"Name"
	};
	
	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return (tables != null) ? tables.size() : 0;
	}

	public Object getValueAt(int row, int col) {
		Table table= tables.get(row);
		if (table==null) return null;
		if (col == 0) return ""+table.getNumber();
		if (col == 1) return table.getDescription();
		return null;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public String getColumnName(int column) {
		// Pads each header, so "N" becomes "  N ".
		return "  " + columns[column] + " ";
	}

	public void addTable(int index, Table table) {
		tables.add(index, table);
		fireTableRowsInserted(index, index);
	}
	
	public void removeTable(Table table) {
		// The index is taken before removal so the delete event names the row the table occupied;
		// a table not in the list is ignored.
		int index = indexOf(table);
		if (index==-1) return;
		tables.remove(table);
		fireTableRowsDeleted(index, index);
	}

	public Table getTable(int index) {
		return tables.get(index);
	}

	public int indexOf(Table table) {
		return tables.indexOf(table);
	}

	public void setTables(List<Table> tables) {
		if (tables==null) tables=new ArrayList<Table>();
		this.tables.clear();
		this.tables.addAll(tables);
		fireTableDataChanged();
	}
	
	
}
