// Stands in for the commercial JIDE class com.jidesoft.document.DocumentComponentAdapter, which no
// registry serves: a DocumentComponentListener that ignores every event.
package com.jidesoft.document;

public class DocumentComponentAdapter implements DocumentComponentListener {

	public void documentComponentOpened(DocumentComponentEvent e) {
	}

	public void documentComponentClosing(DocumentComponentEvent e) {
	}

	public void documentComponentClosed(DocumentComponentEvent e) {
	}

	public void documentComponentMoving(DocumentComponentEvent e) {
	}

	public void documentComponentMoved(DocumentComponentEvent e) {
	}

	public void documentComponentActivated(DocumentComponentEvent e) {
	}

	public void documentComponentDeactivated(DocumentComponentEvent e) {
	}
}
