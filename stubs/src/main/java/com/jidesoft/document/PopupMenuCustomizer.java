// Stands in for the commercial JIDE interface com.jidesoft.document.PopupMenuCustomizer, which no
// registry serves: fills the popup menu a DocumentPane shows on a right click on a document tab.
package com.jidesoft.document;

import javax.swing.JPopupMenu;

public interface PopupMenuCustomizer {

	void customizePopupMenu(JPopupMenu popup, IDocumentPane pane, String documentName, IDocumentGroup group, boolean onTab);
}
