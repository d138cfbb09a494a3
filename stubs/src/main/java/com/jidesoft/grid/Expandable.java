// Stands in for the commercial JIDE interface com.jidesoft.grid.Expandable, which no registry
// serves: a node with child rows that a TreeTableModel shows when it is expanded.
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {

	Expandable getParent();

	List getChildren();

	void setChildren(List children);

	boolean hasChildren();

	void removeChild(Object child);

	boolean isExpanded();

	void setExpanded(boolean expanded);
}
