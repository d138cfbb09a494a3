// Stands in for the commercial JIDE interface com.jidesoft.document.IDocumentGroup, which no
// registry serves: one group (tabbed pane) of a DocumentPane, as a popup menu customizer is handed
// it.
package com.jidesoft.document;

public interface IDocumentGroup {
}
