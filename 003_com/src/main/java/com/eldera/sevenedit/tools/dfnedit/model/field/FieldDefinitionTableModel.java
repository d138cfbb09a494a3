/*
 * Presents a list of field entries as an eight-column Swing table, one row per entry, reading each
 * cell from the row's FieldEntry on every call. Rows are set in bulk with setRows or patched one
 * at a time with addRow and removeRow, each firing the matching AbstractTableModel event so
 * attached tables refresh. A null row list is treated as an empty table.
 */
package com.eldera.sevenedit.tools.dfnedit.model.field;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for a field definition. 
 *
 */
public class FieldDefinitionTableModel extends AbstractTableModel {
    /**
     * Column 0 has an empty heading and getValueAt returns null for it; indexes 1 to 7 match the
     * branches in getValueAt.
     */
    protected static final String[] COLUMN_NAMES = {"", "Pos", "Name", "Description", "Opt", "Table", "Len", "Default"};
    
    /**
     * Null when no definition is loaded; setRows stores the list it is given without copying it.
     */
    List<TableRow> rows;
    
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public int getRowCount() {
    	return (rows != null ? rows.size() : 0);
    }
    
    /**
     * Creates the list on first use so inserts also work after setRows(null); idx must be within 0
     * to size or ArrayList throws.
     */
    public void addRow(int idx, TableRow row) {
    	if (rows == null) {
    		rows = new ArrayList<TableRow>();
    	}
    	rows.add(idx, row);
    	fireTableRowsInserted(idx, idx);
    }
    
    /**
     * Does nothing when no list exists; otherwise idx must name an existing row.
     */
    public void removeRow(int idx) {
    	if (rows == null) {
    		return;
    	}
    	rows.remove(idx);
    	fireTableRowsDeleted(idx, idx);
    }

    public Object getValueAt(int row, int col) {
    	if (rows == null) {
    		return null;
    	}
    	FieldEntry fieldEntry = rows.get(row).getFieldEntry();
    	
    	if (col == 1) {
    		IFieldEntryContainer parent = fieldEntry.getParentContainer();
    		if (parent instanceof SegmentDefinition) {
    			// Inside a segment the position joins the segment name and the 1-based row, e.g. a
    			// segment named ABC at row index 2 gives "ABC-3".
    			return (((SegmentDefinition)parent).getName() + "-" + (row + 1));
    		}
    		return (row + 1) + "";
    	}
    	else if (col == 2) {
    		return fieldEntry.getName();
    	}
    	else if (col == 3) {
    		return fieldEntry.getDescription();
    	}
    	else if (col == 4) {
    		return fieldEntry.getOptionality();
    	}
    	else if (col == 5) {
    		// A table number of zero or less shows as an empty cell rather than 0; column 6 treats
    		// length the same way.
    		return (fieldEntry.getTableNumber() > 0 ? fieldEntry.getTableNumber() : null);
    	}
    	else if (col == 6) {
    		return (fieldEntry.getMaxLength() > 0 ? fieldEntry.getMaxLength() : null);
    	}
    	else if (col == 7) {
    		return fieldEntry.getDefaultValue();
    	}
    	return null;
    }
    
    /**
     * Represents a row in the table.
     * 
     */
    public static class TableRow {
    	/**
    	 * Fixed when the row is built; only a full rebuild of the rows recomputes it.
    	 */
    	boolean primitive;
    	FieldEntry fieldEntry;
    	
    	public TableRow(FieldEntry fieldEntry, boolean primitive) {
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
    
    public TableRow getRow(int idx) {
    	return (rows != null ? rows.get(idx) : null);
    }
    
    /**
     * Fires a full data-changed event so views redraw every row and recount them.
     */
    public void setRows(List<TableRow> rows) {
    	this.rows = rows;
    	fireTableDataChanged();
    }
}
