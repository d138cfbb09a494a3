/*
 * Swing table model that shows a list of FieldDefinitionRow objects in seven fixed columns, one
 * field entry per row. Rows arrive either as a whole list through setRows or one at a time through
 * addRow and removeRow, and each fires the matching table event so attached views refresh. A null
 * row list is allowed and reads as an empty table.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.model;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FieldDefinitionTableModel extends AbstractTableModel {
    protected static final String[] COLUMN_NAMES = { "Seq", "Description", "Type", "Opt", "Table", "Len", "Default" };
    /**
     * May be null after setRows(null); the count, cell and single-row readers check for that, and
     * addRow replaces it with a new list.
     */
    List<FieldDefinitionRow> rows;

    public FieldDefinitionTableModel() { 
        rows = new ArrayList<FieldDefinitionRow>();
    }
    
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }   
  
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }
  
    public int getRowCount() {
        return rows != null ? rows.size() : 0;
    }

    public void addRow(int idx, FieldDefinitionRow row) {
        if(rows == null) {
            rows = new ArrayList<FieldDefinitionRow>();
        }
        // idx may equal the row count to append; ArrayList.add throws for any index outside 0 to
        // size.
        rows.add(idx, row);
        fireTableRowsInserted(idx, idx);
    }
    
    public void removeRow(int idx) { 
        if(rows == null) {
            return;
        }
        rows.remove(idx);
        fireTableRowsDeleted(idx, idx);
    }
  
    /**
     * Columns follow the COLUMN_NAMES order: position, description, type name, optionality letter,
     * table number, maximum length and default value.
     */
    public Object getValueAt(int row, int col) {
        if (rows == null) {
            return null;
        }
        
        FieldEntry fieldEntry = rows.get(row).getFieldEntry();
        
        if(col == 0) {
            return getPosition(fieldEntry);
        } else if(col == 1) {
            return fieldEntry.getDescription();
        } else if(col == 2) {
            return fieldEntry.getName();
        } else if(col == 3) {
            return getOptionality(fieldEntry.getOptionality());
        } else if(col == 4) {
            // Non-positive table numbers and lengths show as empty cells; a maximum length of 0
            // returns null, while 25 returns Integer 25.
            return fieldEntry.getTableNumber() > 0 ? Integer.valueOf(fieldEntry.getTableNumber()) : null;
        } else if(col == 5) {
            return fieldEntry.getMaxLength() > 0 ? Integer.valueOf(fieldEntry.getMaxLength()) : null;
        } else if(col == 6) {
            return fieldEntry.getDefaultValue();
        }
        return null;
    }
  
    /**
     * Positions are one-based. An entry at index 2 of a FieldDefinition named ABC shows as ABC-3,
     * and an entry at index 2 of any other container shows as 3.
     */
    private Object getPosition(FieldEntry fieldEntry) {
        IFieldEntryContainer parent = fieldEntry.getParentContainer();
        int index = parent.getFieldEntryIndex(fieldEntry);
        if(parent instanceof FieldDefinition) {
            return ((FieldDefinition) parent).getName() + "-" + (index + 1);
        } else {
            return "" + (index + 1);
        }
    }
    
    /**
     * Maps optionality codes 1 to 5 to O, R, C, B and X; any other code, such as 0, shows as an
     * empty string.
     */
    private String getOptionality(int value) {
        if(value == 1)
            return "O";
        else if(value == 2)
            return "R";
        else if(value == 3)
            return "C";
        else if(value == 5)
            return "X";
        else if(value == 4) 
            return "B";
        return "";                
    }
    
    private String getOptionalityDescription(int value) {
        if(value == 1)
            return "Optional";
        else if(value == 2)
            return "Required";
        else if(value == 3)
            return "Conditional";
        else if(value == 5)
            return "Not Used";
        else if(value == 4) 
            return "Backward Compatibility";
        return "";        
    }    
    
    public List<FieldDefinitionRow> getRows() {
        return rows;
    }
    
    public FieldDefinitionRow getRow(int idx) {
        return rows != null ? rows.get(idx) : null;
    }
    
    /**
     * Keeps the given list itself rather than a copy, so later changes made directly to that list
     * fire no table events.
     */
    public void setRows(List<FieldDefinitionRow> rows) {
        this.rows = rows;
        fireTableDataChanged();
    }
}
