package com.eldera.sevenedit.tools.diff.util;

/**
 * A span of a source line: the characters from idx1 (inclusive) to idx2 (exclusive).
 */
public class StringSegment {
	String line;
	int idx1;
	int idx2;

	/**
	 * The span length is idx2 - idx1. For example, idx1 2 and idx2 5 cover 3 characters.
	 */
	public StringSegment(String line, int idx1, int idx2) {
		this.line = line;
		this.idx1 = idx1;
		this.idx2 = idx2;
	}

	public int getIdx1() {
		return idx1;
	}

	public int getIdx2() {
		return idx2;
	}
}
