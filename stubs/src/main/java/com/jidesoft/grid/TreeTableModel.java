package com.jidesoft.grid;
public abstract class TreeTableModel extends javax.swing.table.AbstractTableModel {
	public TreeTableModel() { }
}
