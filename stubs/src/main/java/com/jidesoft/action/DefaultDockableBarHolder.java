package com.jidesoft.action;
public class DefaultDockableBarHolder extends javax.swing.JFrame {
	public DefaultDockableBarHolder() { }
}
