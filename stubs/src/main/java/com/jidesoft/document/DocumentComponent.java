package com.jidesoft.document;
public class DocumentComponent {
	public DocumentComponent(javax.swing.JComponent component, String name) { }
	public DocumentComponent(javax.swing.JComponent component, String name, String title, javax.swing.Icon icon) { }
}
