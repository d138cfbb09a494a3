package com.jidesoft.combobox;
public class DateChooserPanel extends javax.swing.JPanel {
	public DateChooserPanel() { }
}
