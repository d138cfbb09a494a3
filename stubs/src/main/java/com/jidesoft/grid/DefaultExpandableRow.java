package com.jidesoft.grid;
public class DefaultExpandableRow extends AbstractExpandableRow {
	public Object getValueAt(int columnIndex) { return null; }
}
