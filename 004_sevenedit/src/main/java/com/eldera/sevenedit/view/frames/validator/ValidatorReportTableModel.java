/*
 * Adapts a List of Problem objects to a three-column, non-editable Swing table model: description,
 * element as "name (description)", and location as one-based "line:column". The list is held
 * directly, so setRows keeps the caller's list and getRows hands back that same object. The table
 * is notified only through setRows or remove.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.view.frames.validator.model.Location;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ValidatorReportTableModel extends DefaultTableModel {

    protected static final String[] COLUMN_NAMES = new String[] {"Description", "Element", "Location"};

    List<Problem> rows = new ArrayList<Problem>(0);

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    /**
     * Out-of-range rows yield null instead of throwing.
     */
    public Object getValueAt(int row, int col) {
        if (row>=0 && row<getRowCount()) {
            Problem problem = rows.get(row);
            return getValueAt(problem, col);
        } else {
            return null;
        }
    }

    public Object getValueAt(Problem problem, int col) {
        switch (col) {
            case 0 :
                return problem.getDescription();
            case 1 :
                // String.format writes "null" for a missing part, e.g. "item (null)".
                return String.format("%s (%s)", problem.getElementName(), problem.getElementDescription());
            case 2 :
                return locationToString(problem.getLocation());
            default :
                return null;
        }

    }

    private String locationToString(Location location) {
        if (location==null) return "";
        return (location.getLine() + 1) + ":" + (location.getColumn()+1);
    }

    @Override
    public int getRowCount() {
        // A null list counts as zero rows.
        return rows!=null ? rows.size() : 0;
    }

    public Problem getRowAt(int row) {
        if (row>=0 && row<rows.size()) {
            return rows.get(row);
        } else {
            return null;
        }
    }

    public int getRowIndex(Problem row) {
        return rows.indexOf(row);
    }

    public List<Problem> getRows() {
        return rows;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public void setRows(List<Problem> rows) {
        this.rows = rows;
        fireTableDataChanged();
    }

    public void remove(Problem row) {
        int index = rows.indexOf(row);
        rows.remove(row);
        fireTableRowsDeleted(index, index);
    }

    public int findRow(Problem row) {
        return rows.indexOf(row);
    }
}
