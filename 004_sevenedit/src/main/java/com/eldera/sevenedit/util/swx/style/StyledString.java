/*
 * Builds a string piece by piece; each append records a TextStyleRange covering exactly the new
 * characters, so the ranges stay in order and cover the buffer without gaps or overlaps.
 */
package com.eldera.sevenedit.util.swx.style;

import java.util.ArrayList;
import java.util.List;

public class StyledString {

	List<TextStyleRange> styleRanges;
	StringBuffer buffer;
	
	public StyledString() {
		this.styleRanges = new ArrayList<TextStyleRange>();
		this.buffer = new StringBuffer();
	}
	
	public StyledString(String str) {
		this();
		append(str);
	}
	
	public void append(String str) {
		append(str, new TextStyle());
	}
	
	public void append(String str, TextStyle style) {
		// Null is treated as "", which still adds a zero-length range.
		if (str == null) {
			str = "";
		}
		
		int offs = this.buffer.length();
		this.buffer.append(str);		
		styleRanges.add(new TextStyleRange(offs, str.length(), style));		
	}
	
	public String getString() {
		return this.buffer.toString();
	}
	
	public List<TextStyleRange> getStyleRanges() {
		// Returns a copy of the list, so callers cannot add or remove ranges.
		return new ArrayList<TextStyleRange>(this.styleRanges);
	}

}
