// Stands in for the commercial JIDE class com.jidesoft.grid.TreeTableModel, which no registry
// serves: a table model over a tree of rows. The table shows the top-level rows and, under each
// expanded row, its children, recursively; subclasses name the columns.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel extends AbstractTableModel {

	List<Row> originalRows = new ArrayList<Row>();
	List<Row> rows = new ArrayList<Row>();
	List<Integer> levels = new ArrayList<Integer>();

	/** Null leaves the table empty. */
	public void setOriginalRows(List<? extends Row> rows) {
		originalRows = rows != null ? new ArrayList<Row>(rows) : new ArrayList<Row>();
		refresh();
	}

	public void expandFirstLevel() {
		for (Row row : originalRows) {
			if (row instanceof ExpandableRow) {
				((ExpandableRow) row).setExpanded(true);
			}
		}
		refresh();
	}

	public void expandRow(ExpandableRow row, boolean expand) {
		row.setExpanded(expand);
		refresh();
	}

	/** Inserts child at index among the children of parent, an ExpandableRow. */
	public void addRow(Row parent, int index, Row child) {
		ExpandableRow parentRow = (ExpandableRow) parent;
		List children = parentRow.getChildren();
		if (children == null) {
			children = new ArrayList();
			parentRow.setChildren(children);
		}
		children.add(index, child);
		if (child instanceof AbstractExpandableRow) {
			((AbstractExpandableRow) child).setParent(parentRow);
		}
		refresh();
	}

	/** Takes the row out of its parent's children, or out of the top-level rows. */
	public void removeRow(ExpandableRow row) {
		if (row.getParent() != null) {
			row.getParent().removeChild(row);
		} else {
			originalRows.remove(row);
		}
		refresh();
	}

	/** Lays the shown rows out again from the tree and redraws the table. */
	public void refresh() {
		rows.clear();
		levels.clear();
		for (Row row : originalRows) {
			collect(row, 0);
		}
		fireTableDataChanged();
	}

	private void collect(Row row, int level) {
		rows.add(row);
		levels.add(level);
		if (row instanceof AbstractExpandableRow) {
			((AbstractExpandableRow) row).model = this;
		}
		if (row instanceof ExpandableRow) {
			ExpandableRow expandable = (ExpandableRow) row;
			if (expandable.isExpanded() && expandable.hasChildren()) {
				for (Object child : expandable.getChildren()) {
					collect((Row) child, level + 1);
				}
			}
		}
	}

	/** The shown row at index, null when there is none. */
	public Row getRowAt(int index) {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	/** The index of the shown row, -1 when it is not shown. */
	public int getRowIndex(Row row) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) == row) {
				return i;
			}
		}
		return -1;
	}

	int getLevelAt(int index) {
		return levels.get(index);
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex).getValueAt(columnIndex);
	}

	void rowUpdated(Row row) {
		int index = getRowIndex(row);
		if (index >= 0) {
			fireTableRowsUpdated(index, index);
		}
	}
}
