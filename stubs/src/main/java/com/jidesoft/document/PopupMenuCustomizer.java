package com.jidesoft.document;
public interface PopupMenuCustomizer {
	void customizePopupMenu(javax.swing.JPopupMenu popup, IDocumentPane pane, String tabIdentifier, IDocumentGroup group, boolean afterAdded);
}
