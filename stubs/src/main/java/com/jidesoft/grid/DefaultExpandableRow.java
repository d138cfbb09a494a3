// Stands in for the commercial JIDE class com.jidesoft.grid.DefaultExpandableRow, which no registry
// serves: an expandable row that keeps its own list of children.
package com.jidesoft.grid;

import java.util.List;

public abstract class DefaultExpandableRow extends AbstractExpandableRow {

	List children;

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public boolean hasChildren() {
		return children != null && !children.isEmpty();
	}
}
