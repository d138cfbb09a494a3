package com.eldera.sevenedit.search.model;

/**
 * Event passed to observers of the search model: the model and the code of what changed
 * (3 search results, 4 selected search result).
 */
public class SearchModelEvent {

	/**
	 * The model that fired the event; id is one of the codes listed above.
	 */
	SearchModel source;
	int id;

	public SearchModelEvent(SearchModel source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
