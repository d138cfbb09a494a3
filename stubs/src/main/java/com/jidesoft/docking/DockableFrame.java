package com.jidesoft.docking;
public class DockableFrame extends javax.swing.JPanel {
	public DockableFrame(String key, javax.swing.Icon icon) { setName(key); }
}
