/*
 * Swing table model with seven columns that shows one FieldDefinitionRow per row and reads every
 * cell from that row's FieldEntry. The row list can be null after setRows(null); then the row
 * count is 0, cells are null, removeRow does nothing and addRow starts a new list. Each change
 * fires the matching table event so an attached JTable repaints.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.model;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FieldDefinitionTableModel extends AbstractTableModel
{
	/**
	 * The order here must match the column numbers tested in getValueAt.
	 */
	protected static final String[] COLUMN_NAMES = {"Seq", "Description", "Type", "Opt", "Table", "Len", "Default"};
	
	List<FieldDefinitionRow> rows = new ArrayList<FieldDefinitionRow>();

	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public int getRowCount()
	{
		return rows != null ? rows.size() : 0;
	}
	
	public void addRow(int idx, FieldDefinitionRow row)
	{
		if(rows == null) rows = new ArrayList<FieldDefinitionRow>();
		rows.add(idx, row);
		fireTableRowsInserted(idx, idx);
	}
	
	public void removeRow(int idx)
	{
		if(rows == null) return;
		rows.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}

	public Object getValueAt(int row, int col)
	{
		if(rows == null) return null;
		FieldDefinitionRow tmp = rows.get(row);
		FieldEntry fieldEntry = tmp.getFieldEntry();
		if(col == 0) return getPosition(fieldEntry);
		if(col == 1) return fieldEntry.getDescription();
		if(col == 2) return fieldEntry.getName();
		if(col == 3) return getOptionality(fieldEntry.getOptionality());
		// A table number or length of zero or less shows as an empty cell rather than 0.
		if(col == 4) return fieldEntry.getTableNumber() > 0 ? fieldEntry.getTableNumber() : null;
		if(col == 5) return fieldEntry.getMaxLength() > 0 ? fieldEntry.getMaxLength() : null;
		if(col == 6) return fieldEntry.getDefaultValue();
		return null;
	}

	private Object getPosition(FieldEntry fieldEntry)
	{
		IFieldEntryContainer parent = fieldEntry.getParentContainer();
		int index = parent.getFieldEntryIndex(fieldEntry);
		// Index is zero-based, so the third entry of a definition named ABC shows "ABC-3", while
		// the third entry of any other container shows just "3".
		if(parent instanceof FieldDefinition) return ((FieldDefinition)parent).getName()+"-"+(index+1);
		else return (index+1)+"";
	}
	
	/**
	 * Maps the numeric optionality to a one-letter code; any other value, including 0, shows
	 * blank.
	 */
	private String getOptionality(int value)
	{
		if(value == 1) return "O";
		if(value == 2) return "R";
		if(value == 3) return "C";
		if(value == 5) return "X";
		if(value == 4) return "B";
		return "";
	}
	
	private String getOptionalityDescription(int value)
	{
		if(value == 1) return "Optional";
		if(value == 2) return "Required";
		if(value == 3) return "Conditional";
		if(value == 5) return "Not Used";
		if(value == 4) return "Backward Compatibility";
		return "";
	}
	
	public List<FieldDefinitionRow> getRows()
	{
		return rows;
	}
	
	public FieldDefinitionRow getRow(int idx)
	{
		return rows != null ? rows.get(idx) : null;
	}
	
	public void setRows(List<FieldDefinitionRow> rows)
	{
		// Keeps the caller's list as is, without copying, so later changes to that list show in
		// the table without an event.
		this.rows = rows;
		fireTableDataChanged();
	}



}
