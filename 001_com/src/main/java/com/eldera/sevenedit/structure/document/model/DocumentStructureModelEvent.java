package com.eldera.sevenedit.structure.document.model;

/**
 * Event passed to observers of the document structure model: the model and the code of what
 * changed (1 selected messages).
 */
public class DocumentStructureModelEvent {

	/**
	 * The model that fired the event; id holds the change code, 1 for selected messages.
	 */
	DocumentStructureModel source;
	int id;

	public DocumentStructureModelEvent(DocumentStructureModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
