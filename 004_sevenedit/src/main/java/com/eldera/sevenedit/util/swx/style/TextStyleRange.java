/*
 * One styled run: a start offset, a character count and a style. StyledLabel draws the substring
 * from offset to offset+length, so both must stay within the string's bounds.
 */
package com.eldera.sevenedit.util.swx.style;

public class TextStyleRange {

	int offset;
	int length;
	TextStyle style;
	
	public TextStyleRange(int offset, int length, TextStyle style) {
		super();
		this.offset = offset;
		this.length = length;
		this.style = style;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offet) {
		this.offset = offet;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public TextStyle getStyle() {
		return style;
	}

	public void setStyle(TextStyle style) {
		this.style = style;
	}
		
}
