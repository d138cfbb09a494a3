/*
 * Shows a list of SegmentDefinitionRow objects as an eight-column Swing table, formatting each
 * field entry's values for display. Rows change only through addRow, removeRow and setRows, each
 * firing the matching table event so attached tables repaint.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.model;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SegmentDefinitionTableModel extends AbstractTableModel {

	protected static final String[] COLUMN_NAMES = new String[] {"Seq", "Description", "Type", "Opt", "Rep", "Table", "Len", "Default"};
	
	List<SegmentDefinitionRow> rows = new ArrayList<SegmentDefinitionRow>();
	
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public int getRowCount() {
		// rows may be null after setRows(null); the count is then zero.
		return rows != null ? rows.size() : 0;
	}
	
	public void addRow(int idx, SegmentDefinitionRow row) {
		rows.add(idx, row);
		fireTableRowsInserted(idx, idx);
	}
	
	public void removeRow(int idx) {
		rows.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}

	/**
	 * Table number (column 5) and max length (column 6) show blank for zero or negative values.
	 */
	public Object getValueAt(int row, int col) {
		FieldEntry fieldEntry = rows.get(row).getFieldEntry();
		if(col == 0)
			return getPosition(fieldEntry);
		else if(col == 1)
			return fieldEntry.getDescription();
		else if(col == 2)
			return fieldEntry.getName();
		else if(col == 3)
			return getOptionality(fieldEntry.getOptionality());
		else if(col == 4)
			return getRepeatCount(fieldEntry.getRepeatCount());
		else if(col == 5)
			return fieldEntry.getTableNumber() > 0 ? fieldEntry.getTableNumber() : "";
		else if(col == 6)
			return fieldEntry.getMaxLength() > 0 ? fieldEntry.getMaxLength() : "";
		else if(col == 7)
			return fieldEntry.getDefaultValue();
		return null;
	}

	/**
	 * For an entry at index 2 of a segment named ABC this returns "ABC-3"; in any other kind of
	 * container it returns just "3".
	 */
	private Object getPosition(FieldEntry fieldEntry) {
		IFieldEntryContainer parent = fieldEntry.getParentContainer();
		int index = parent.getFieldEntryIndex(fieldEntry);
		if(parent instanceof SegmentDefinition)
			return ((SegmentDefinition)parent).getName() + "-" + (index+1);
		else
			return "" + (index+1);
	}

	// Optionality codes: 1 optional, 2 required, 3 conditional, 4 backward compatibility, 5 not used
	
	private String getOptionality(int value) {
		if(value == 1)
			return "O";
		else if (value == 2)
			return "R";
		else if (value == 3)
			return "C";
		else if (value == 5)
			return "X";
		else if (value == 4)
			return "B";
		else
			return "";
	}
	
	private String getOptionalityDescription(int value) {
		if(value == 1)
			return "Optional";
		else if (value == 2)
			return "Required";
		else if (value == 3)
			return "Conditional";
		else if (value == 5)
			return "Not Used";
		else if (value == 4)
			return "Backward Compatibility";
		else
			return "";
	}
	
	/**
	 * Negative values and 1 show blank, 0 shows "Y", and a larger count n shows "Y/n", so 4 gives
	 * "Y/4".
	 */
	private String getRepeatCount(int value) {
		if(value < 0)
			return "";
		else if(value == 0)
			return "Y";
		else if(value == 1)
			return "";
		else
			return "Y/" + value;
	}

	public List<SegmentDefinitionRow> getRows() {
		return rows;
	}

	public SegmentDefinitionRow getRow(int idx) {
		return rows != null ? rows.get(idx) : null;
	}
	
	/**
	 * Keeps the given list itself, so later changes made straight to that list fire no table
	 * events.
	 */
	public void setRows(List<SegmentDefinitionRow> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}
	
}
