package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

/**
 * Tree table model for a message definition.
 *
 */
public class MessageDefinitionTableModel extends TreeTableModel {
    protected static final String[] COLUMN_NAMES = {"Name", "Count"};
    
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public Object getValueAt(int arg0, int arg1) {
    	// Guards against reading an empty tree, for example after the definition is set to null.
    	if (getRowCount() == 0) {
    		return null;
    	}
        return super.getValueAt(arg0, arg1);
    }
    
    public Row findRowForObject(Object obj) {
    	if (getRowCount() == 0) {
    		return null;
    	}
    	// Row 0 is always the single MessageDefinitionRow built by the document model.
    	MessageDefinitionRow rootRow = (MessageDefinitionRow)getRowAt(0);
    	return rootRow.findRowForObject(obj);
    }
    
    /**
     * Expands row for the given object.
     * 
     * @param obj the object whose row is expanded
     */
    public void expandRowForObject(Object obj) {
    	Row row = findRowForObject(obj);
    	// Throws a NullPointerException from the cast target if no row matches obj.
    	expandRow((ExpandableRow)row, true);
    }
    
    /**
     * Expands all parents of the given row.
     */
    public void expandParentRows(ExpandableRow row) {
    	Expandable exp = row;
    	// Stops after 100 ancestors so a parent cycle cannot loop forever.
    	for (int cnt = 0; (exp = exp.getParent()) != null && cnt < 100; cnt ++) {
    		expandRow((ExpandableRow)exp, true);
    	}
    }
    
}
