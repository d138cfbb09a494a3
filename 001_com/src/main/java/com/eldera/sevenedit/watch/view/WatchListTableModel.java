/*
 * Table model that shows watch records in two read-only columns: the watch's name and the record's
 * value text. The list passed to setRows is held by reference and changed in place by addRow and
 * removeRow, which fire the matching single-row events so the table repaints only the affected
 * rows.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.watch.model.WatchListItem;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WatchListTableModel extends AbstractTableModel
{
    /**
     * Null until setRows is called. getRowCount, findRow and getRow treat null as no rows, but
     * getValueAt, getIndex, addRow and removeRow expect a list.
     */
    List<WatchListTableRecord> rows;
    String[] COL_NAMES = new String[]{"Name", "Value"};

    public int getColumnCount()
    {
        return COL_NAMES.length;
    }

    public String getColumnName(int col)
    {
        return COL_NAMES[col];
    }

    public int getRowCount()
    {
        return rows != null ? rows.size() : 0;
    }

    /**
     * A row of -1, meaning no row, returns null. Column 0 reads the name from the watch, and
     * column 1 reads the value string stored on the record itself.
     */
    public Object getValueAt(int row, int col)
    {
        if(row == -1)
            return null;
        WatchListTableRecord watchRow = rows.get(row);
        WatchListItem watch = watchRow.getWatch();
        switch(col)
        {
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
    
    /**
     * Matches by identity (==), so a different item object with equal contents is not found and
     * the result is null.
     */
    public WatchListTableRecord findRow(WatchListItem item) {
        if(rows == null || item == null)
            return null;
        for(WatchListTableRecord row : rows) {
            if(row.getWatch() == item)
                return row;
        }
        return null;
    }
    
    /**
     * Inserts before the given index and fires a one-row insert. For example, adding X at 1 into
     * [A,B] gives [A,X,B].
     */
    public void addRow(int index, WatchListTableRecord row) {
        rows.add(index, row);
        fireTableRowsInserted(index, index);
    }
    
    public void removeRow(int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * Replaces the whole list and fires a full data change, so the table reloads every row and
     * column.
     */
    public void setRows(List<WatchListTableRecord> rows)
    {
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
