package com.jidesoft.document;
public class DocumentPane extends javax.swing.JPanel implements IDocumentPane {
	public DocumentPane() { }
	public interface TabbedPaneCustomizer { void customize(com.jidesoft.swing.JideTabbedPane pane); }
}
