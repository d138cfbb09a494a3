package com.jidesoft.status;
public class ResizeStatusBarItem extends javax.swing.JPanel {
	public ResizeStatusBarItem() { }
}
