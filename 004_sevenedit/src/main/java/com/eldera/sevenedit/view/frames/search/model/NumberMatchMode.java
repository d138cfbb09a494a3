/*
 * Lists the comparisons ElementSearcher can apply between a parsed field number and the query
 * number, each with a display label.
 */
package com.eldera.sevenedit.view.frames.search.model;

public enum NumberMatchMode {
	
	EQUAL_TO("Equal To"),
	NOT_EQUAL_TO("Not Equal To"),
	LESS_THAN("Less Than"),
	GREATER_THAN("Greater Than"),
	LESS_OR_EQUAL_TO("Less Or Equal To"),
	GREATER_OR_EQUAL_TO("Greater Or Equal To")
	;
	
	String text;

	private NumberMatchMode(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	
}
