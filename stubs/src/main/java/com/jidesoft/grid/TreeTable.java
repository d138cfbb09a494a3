package com.jidesoft.grid;
public class TreeTable extends JideTable {
	public TreeTable() { }
}
