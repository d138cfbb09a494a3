// Stands in for the commercial JIDE class com.jidesoft.grid.AbstractExpandableRow, which no
// registry serves: an ExpandableRow that keeps its parent and its expanded state; subclasses keep
// the children.
package com.jidesoft.grid;

import java.util.List;

public abstract class AbstractExpandableRow implements ExpandableRow {

	Expandable parent;
	boolean expanded;
	// The model that last laid the row out, told by rowUpdated.
	TreeTableModel model;

	public Expandable getParent() {
		return parent;
	}

	public void setParent(Expandable parent) {
		this.parent = parent;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void removeChild(Object child) {
		List children = getChildren();
		if (children != null) {
			children.remove(child);
		}
	}

	public void rowUpdated() {
		if (model != null) {
			model.rowUpdated(this);
		}
	}

	/** The class of the value in the column, Object for an empty cell. */
	public Class getCellClassAt(int columnIndex) {
		Object value = getValueAt(columnIndex);
		return value != null ? value.getClass() : Object.class;
	}
}
