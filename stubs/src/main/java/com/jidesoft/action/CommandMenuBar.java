package com.jidesoft.action;
public class CommandMenuBar extends javax.swing.JMenuBar {
	public CommandMenuBar(String name) { setName(name); }
}
