package com.eldera.sevenedit.model.quickfind;

/**
 * Event passed to observers of the quick-find model: the model and the code of the property that
 * changed (1 search string, 2 case sensitivity, 3 wrap search).
 */
public class QuickFindModelEvent {

	QuickFindModel source;
	/**
	 * One of the codes 1..3; the value is not checked here.
	 */
	int id;

	public QuickFindModelEvent(QuickFindModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
