package com.jidesoft.grid;
public class JideTable extends javax.swing.JTable {
	public JideTable() { }
}
