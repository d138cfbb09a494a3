package com.eldera.sevenedit.model.filter;

/**
 * One step of a content filter: replaces every occurrence of value with value2, either as plain
 * text (optionally ignoring case) or as a regular expression.
 */
public class FilterOperation {

	String value;
	String value2;
	boolean caseSensitive;
	boolean regexp;

	/**
	 * Both values stay null and both flags false.
	 */
	public FilterOperation() {
	}

	public FilterOperation(String value, String value2) {
		// Defaults to ignoring case and plain text.
		this(value, value2, false, false);
	}

	public FilterOperation(String value, String value2, boolean caseSensitive, boolean regexp) {
		this.value = value;
		this.value2 = value2;
		this.caseSensitive = caseSensitive;
		this.regexp = regexp;
	}

	public String getValue() {
		return value;
	}

	public String getValue2() {
		return value2;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isRegexp() {
		return regexp;
	}

	/**
	 * Strings are shared, which is harmless since they are immutable.
	 */
	public FilterOperation duplicate() {
		return new FilterOperation(value, value2, caseSensitive, regexp);
	}
}
