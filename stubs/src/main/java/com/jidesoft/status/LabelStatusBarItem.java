package com.jidesoft.status;
public class LabelStatusBarItem extends javax.swing.JPanel {
	public LabelStatusBarItem() { }
}
