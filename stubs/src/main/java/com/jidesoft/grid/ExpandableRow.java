// Stands in for the commercial JIDE interface com.jidesoft.grid.ExpandableRow, which no registry
// serves: a row of a TreeTableModel that can hold child rows.
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {
}
