// Stands in for the commercial JIDE interface com.jidesoft.document.IDocumentPane, which no
// registry serves: the pane of tabbed documents, as a popup menu customizer is handed it.
package com.jidesoft.document;

public interface IDocumentPane {
}
