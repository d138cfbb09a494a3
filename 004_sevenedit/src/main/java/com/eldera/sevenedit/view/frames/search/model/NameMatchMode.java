/*
 * Chooses exact or substring matching of element names, each with a display label.
 */
package com.eldera.sevenedit.view.frames.search.model;

public enum NameMatchMode {
	CONTAINS("Contains"),
	EQUALS("Equals")
	;
	
	String text;

	private NameMatchMode(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
