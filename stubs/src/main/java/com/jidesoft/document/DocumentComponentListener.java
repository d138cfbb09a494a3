// Stands in for the commercial JIDE interface com.jidesoft.document.DocumentComponentListener,
// which no registry serves: told when a DocumentPane opens, activates, deactivates, moves or closes
// a document.
package com.jidesoft.document;

import java.util.EventListener;

public interface DocumentComponentListener extends EventListener {

	void documentComponentOpened(DocumentComponentEvent e);

	void documentComponentClosing(DocumentComponentEvent e);

	void documentComponentClosed(DocumentComponentEvent e);

	void documentComponentMoving(DocumentComponentEvent e);

	void documentComponentMoved(DocumentComponentEvent e);

	void documentComponentActivated(DocumentComponentEvent e);

	void documentComponentDeactivated(DocumentComponentEvent e);
}
