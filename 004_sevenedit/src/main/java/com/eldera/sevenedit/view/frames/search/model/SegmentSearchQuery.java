package com.eldera.sevenedit.view.frames.search.model;

/**
 * Criteria for a segment search: the segment name, or "*" for every segment, and a result limit.
 */
public class SegmentSearchQuery {

	/**
	 * Defaults to "*", so a new query matches every segment.
	 */
	String name = "*";

	/**
	 * Zero or less means no limit on the number of results.
	 */
	int maxResults;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}
}
