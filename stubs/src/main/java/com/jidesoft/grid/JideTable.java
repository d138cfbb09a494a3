// Stands in for the commercial JIDE class com.jidesoft.grid.JideTable, which no registry serves:
// the JTable the program's tables are built on.
package com.jidesoft.grid;

import javax.swing.JTable;

public class JideTable extends JTable {

	public JideTable() {
	}
}
