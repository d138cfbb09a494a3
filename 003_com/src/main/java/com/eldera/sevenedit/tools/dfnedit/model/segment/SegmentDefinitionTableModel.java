/*
 * Presents a list of segment field entries as a nine-column Swing table. Each TableRow pairs a
 * FieldEntry with a primitive flag, and getValueAt turns the entry into one cell per column. Rows
 * are replaced all at once with setRows or edited one at a time with addRow and removeRow, and
 * each change fires the matching table event. A null row list counts as an empty table.
 */
package com.eldera.sevenedit.tools.dfnedit.model.segment;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SegmentDefinitionTableModel extends AbstractTableModel  {

	/**
	 * Column 0 has a blank header, and getValueAt returns null for it.
	 */
	protected final static String[] COLUMN_NAMES = new String[]{
		"",
		"Pos",
		"Name",
		"Description",
		"Opt",
		"Rep",
		"Table",
		"Len",
		"Default"
	};

	List<TableRow> rows;
	
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public int getRowCount() {
		return rows!=null?rows.size():0;
	}

	public void addRow(int idx, TableRow row){
		if(rows==null){
			rows = new ArrayList<TableRow>();
		}
		// The index must lie between 0 and the current size inclusive, otherwise List.add throws
		// before any event is fired.
		rows.add(idx, row);
		fireTableRowsInserted(idx, idx);
	}

	public void removeRow(int idx){
		if(rows==null){
			return;
		}
		// Removal happens before the delete event is fired, so listeners see the row already gone.
		rows.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}

	public Object getValueAt(int row, int col) {
		if(rows == null){
			return null;
		}
		FieldEntry fieldEntry = rows.get(row).getFieldEntry();
		if(col == 1){
			IFieldEntryContainer parent = fieldEntry.getParentContainer();
			if(parent instanceof SegmentDefinition){
				// The position is 1-based and prefixed with the parent segment's name: row index 2
				// in a segment named ABC gives "ABC-3", and with any other kind of parent it gives
				// "3".
				return (((SegmentDefinition)parent).getName() + "-" + (row+1));
			} else {
				return (row+1) + "";
			}
		} else if (col == 2) {
			return fieldEntry.getName();
		} else if(col == 3){
			return fieldEntry.getDescription();
		} else if (col == 4) {
			return fieldEntry.getOptionality();
		} else if (col == 5) {
			return fieldEntry.getRepeatCount();
		} else if (col == 6) {
			// A table number or maximum length of 0 or less is returned as null rather than as the
			// number.
			return fieldEntry.getTableNumber()>0?fieldEntry.getTableNumber():null;
		} else if (col == 7) {
			return fieldEntry.getMaxLength()>0?fieldEntry.getMaxLength():null;
		} else if (col == 8){
			return fieldEntry.getDefaultValue();
		} else {
			return null;
		}
	}

	public static class TableRow {
		boolean primitive;
		FieldEntry fieldEntry;
		
		public TableRow(FieldEntry fieldEntry, boolean primitive){
			this.fieldEntry = fieldEntry;
			this.primitive = primitive;
		}

		public FieldEntry getFieldEntry() {
			return fieldEntry;
		}

		public boolean isPrimitive() {
			return primitive;
		}
	}
	
	public List<TableRow> getRows() {
		return rows;
	}
	
	public TableRow getRow(int idx){
		// Returns null only when there is no row list; an index out of range still throws from
		// List.get.
		return rows!=null?rows.get(idx):null;
	}
	
	public void setRows(List<TableRow> rows){
		// The caller's list is stored by reference, and the full refresh event tells views to
		// reread every row and the row count.
		this.rows = rows;
		fireTableDataChanged();
	}

}
