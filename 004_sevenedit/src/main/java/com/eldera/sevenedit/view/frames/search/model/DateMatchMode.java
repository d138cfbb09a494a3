/*
 * Lists the ways a field's date can be compared with the query date, each with a display label.
 */
package com.eldera.sevenedit.view.frames.search.model;

public enum DateMatchMode {
	EQUAL_TO("Equal To"),
	BEFORE("Before"),
	AFTER("After")
	;
	
	String text;

	private DateMatchMode(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	
}
