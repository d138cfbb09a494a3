/*
 * Holds the criteria for one search. A search string is tested against either the name or the
 * description of each element, depending on the search type, using its own match mode. An optional
 * content string is tested against the element's text with a second match mode, and a limit caps
 * the number of results. By default the name must equal the search string, no content is required,
 * and at most 5000 results are returned.
 */
package com.eldera.sevenedit.search.model;

public class SearchQuery {
	public enum SearchType {
		NAME,
		DESCRIPTION
	}
	
	public enum MatchMode {
		CONTAINS,
		EQUALS,
		REGEXP,
	}
	
	String searchString = "";
	SearchType searchType = SearchType.NAME;
	/**
	 * This field is read and written through getNameMatchMode and setNameMatchMode, although it
	 * applies to whichever property the search type selects.
	 */
	MatchMode searchStringMatchMode = MatchMode.EQUALS;
	
	/**
	 * While this is empty, Searcher skips the text test, so the search string alone decides a hit.
	 */
	String content = "";
	MatchMode contentMatchMode = MatchMode.CONTAINS;
	
	/**
	 * Searcher checks this before it adds each result, so the list never grows past it; a value of
	 * 0 or less means no message is searched at all.
	 */
	int maxResults = 5000;

	public SearchQuery() {
	}
	
	public String getSearchString() {
		return this.searchString;
	}
	public void setSearchString(String name) {
		this.searchString = name;
	}
	
	public String getContent() {
		return this.content;
	}
	public void setContent(String value) {
		this.content = value;
	}
	
	public int getMaxResults() {
		return maxResults;
	}
	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}
	public MatchMode getNameMatchMode() {
		return searchStringMatchMode;
	}
	public void setNameMatchMode(MatchMode nameMatchMode) {
		this.searchStringMatchMode = nameMatchMode;
	}
	public MatchMode getContentMatchMode() {
		return contentMatchMode;
	}
	public void setContentMatchMode(MatchMode contentMatchMode) {
		this.contentMatchMode = contentMatchMode;
	}
	public SearchType getSearchType() {
		return searchType;
	}
	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}
	
	@Override
	public String toString() {
		// The labels use the field names, so the name match mode appears as searchStringMatchType.
		return String.format("SearchQuery " +
				"(searchString: '%s', searchStringMatchType: %s, searchType: '%s', " +
				"text: '%s', contentMatchType: %s, maxResults: %s)", 
				searchString, searchStringMatchMode, searchType, 
				content, contentMatchMode, maxResults);
	}
}
