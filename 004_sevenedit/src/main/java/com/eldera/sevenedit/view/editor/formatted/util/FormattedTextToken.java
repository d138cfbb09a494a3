/*
 * Holds one token: a type constant and the span of text it covers, from p0 inclusive to p1
 * exclusive.
 */
package com.eldera.sevenedit.view.editor.formatted.util;

public class FormattedTextToken {
	
	public static final int REGULAR_TEXT = 0x01;
	public static final int FORMATTED = 0x02;
	public static final int LINE_END_MARK = 0x03;
	
	int p0;
	int p1;
	int type;
	
	public FormattedTextToken(int type, int p0, int p1) {
		this.type = type;
		this.p0 = p0;
		this.p1 = p1;
	}
	
	public int getP0() {
		return p0;
	}
	public int getP1() {
		return p1;
	}
	public int getType() {
		return type;
	}
}
