/*
 * Keeps the current search query, the list of results and the selected result for observers of the
 * search. Replacing the results fires a SearchModelEvent with code 3, and changing the selection
 * fires one with code 4; setting the query sends no notification.
 */
package com.eldera.sevenedit.search.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SearchModel extends Observable {
	SearchQuery searchQuery;

	/**
	 * Starts as an empty list, so getSearchResults returns a list even before any results are set.
	 */
	List<SearchResult> searchResults = new ArrayList<SearchResult>(0);
	SearchResult selectedSearchResult;

	public SearchQuery getSearchQuery() {
		return this.searchQuery;
	}
	public void setSearchQuery(SearchQuery searchCriteria) {
		this.searchQuery = searchCriteria;
	}

	public List<SearchResult> getSearchResults() {
		return this.searchResults;
	}
	public void setSearchResults(List<SearchResult> searchResults) {
		this.searchResults = searchResults;
		// setChanged must come first, because Observable.notifyObservers sends nothing unless the
		// object is marked as changed.
		setChanged();
		notifyObservers(new SearchModelEvent(this, 3));
	}

	public SearchResult getSelectedSearchResult() {
		return this.selectedSearchResult;
	}
	public void setSelectedSearchResult(SearchResult selectedSearchResult) {
		this.selectedSearchResult = selectedSearchResult;
		setChanged();
		notifyObservers(new SearchModelEvent(this, 4));
	}
}
