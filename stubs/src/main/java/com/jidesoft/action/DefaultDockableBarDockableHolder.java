package com.jidesoft.action;
public class DefaultDockableBarDockableHolder extends javax.swing.JFrame {
	public DefaultDockableBarDockableHolder() { }
}
