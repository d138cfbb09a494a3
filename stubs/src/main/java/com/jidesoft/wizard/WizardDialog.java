package com.jidesoft.wizard;
public class WizardDialog extends javax.swing.JDialog {
	public WizardDialog() { }
	public WizardDialog(java.awt.Frame owner, String title) { super(owner, title); }
}
