/*
 * Lists the string-matching modes, each with the label text that getLabel returns.
 */
package com.eldera.sevenedit.view.frames.search;

public enum StringMatchMode {
	CONTAINS("Contains"),
	EQUALS("Equals"),
	REGEP("RegExp");

	String label;

	private StringMatchMode(String label) {
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
}
