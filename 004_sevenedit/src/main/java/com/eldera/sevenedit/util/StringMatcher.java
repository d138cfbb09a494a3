/*
 * Finds where a search string matches a text and returns the first match as a TextRange, by
 * substring search, whole-text equality or regular expression, optionally ignoring case. The
 * constructor stores the settings and calls init(), which prepares the compiled pattern and
 * lowercased search string once so findMatch can reuse them on every call.
 */
package com.eldera.sevenedit.util;

import com.eldera.sevenedit.parser.TextRange;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMatcher {
	public static final int CONTAINS = 1;
	public static final int EQUALS = 2;
	public static final int REGEXP = 3;
	/**
	 * findMatch treats any value other than REGEXP or CONTAINS as EQUALS.
	 */
	int mode = CONTAINS;
	String searchString;
	Pattern searchStringPattern;
	String searchStringLowCase;
	boolean caseSensitive;
	public StringMatcher(String searchString, int mode, boolean caseSensitive) {
		this.searchString = searchString;
		this.caseSensitive = caseSensitive;
		this.mode = mode;
		init();
	}
	private void init() {
		if(mode == REGEXP) {
			int flags = 0;
			if(!caseSensitive) flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
			searchStringPattern = Pattern.compile(searchString,flags);
		}
		if(!caseSensitive) searchStringLowCase = searchString.toLowerCase();
	}
	public TextRange findMatch(String text) {
		// A null search string or text counts as no match.
		if(searchString == null || text == null) return null;
		if(mode == REGEXP) {
			Matcher matcher = searchStringPattern.matcher(text);
			if(matcher.find()) return new TextRange(matcher.start(), matcher.end());
			else return null;
		}
		if(mode == CONTAINS) {
			int idx;
			if(caseSensitive) {
				idx = text.indexOf(searchString);
				return idx != -1 ? new TextRange(idx, idx+searchString.length()) : null;
			}
			else {
				// Both sides are lowercased; the end offset still uses the original search
				// string's length.
				idx = text.toLowerCase().indexOf(searchStringLowCase);
				return idx != -1 ? new TextRange(idx, idx+searchString.length()) : null;
			}
		}
		else { // EQUALS
			if(caseSensitive) {
				Boolean matches = text.equals(searchString); 
				// An equal text matches as a whole, so "abc" gives the range 0 to 3.
				return matches ? new TextRange(0, searchString.length()) : null;
			}
			else {
				Boolean matches = text.equalsIgnoreCase(searchString);
				return matches ? new TextRange(0, searchString.length()) : null;
			}
		}
	}
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public int getMode() {
		return mode;
	}
}
