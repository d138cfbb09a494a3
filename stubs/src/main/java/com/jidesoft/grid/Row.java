// Stands in for the commercial JIDE interface com.jidesoft.grid.Row, which no registry serves: one
// row of a TreeTableModel, giving the value of each column.
package com.jidesoft.grid;

public interface Row {

	Object getValueAt(int columnIndex);

	/** The row this one is a child of, or null for a top-level row. */
	Expandable getParent();

	/** Tells the table model showing the row that its values changed. */
	void rowUpdated();
}
