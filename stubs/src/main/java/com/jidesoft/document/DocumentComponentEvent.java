// Stands in for the commercial JIDE class com.jidesoft.document.DocumentComponentEvent, which no
// registry serves: names the document a DocumentComponentListener is told about.
package com.jidesoft.document;

import java.util.EventObject;

public class DocumentComponentEvent extends EventObject {

	public DocumentComponentEvent(DocumentComponent document) {
		super(document);
	}

	public DocumentComponent getDocumentComponent() {
		return (DocumentComponent) getSource();
	}
}
