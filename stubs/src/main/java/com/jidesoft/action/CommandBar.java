package com.jidesoft.action;
public class CommandBar extends javax.swing.JToolBar {
	public CommandBar() { }
	public CommandBar(String name) { super(name); }
}
