package com.jidesoft.wizard;
public class DefaultWizardPage extends javax.swing.JPanel {
	public DefaultWizardPage() { }
	public DefaultWizardPage(String title) { }
}
