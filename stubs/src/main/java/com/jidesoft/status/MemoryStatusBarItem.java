package com.jidesoft.status;
public class MemoryStatusBarItem extends javax.swing.JPanel {
	public MemoryStatusBarItem() { }
}
