package com.eldera.sevenedit.model.data;

import com.eldera.sevenedit.parser.TextRange;

/**
 * Range of the message data from p0 to p1, p1 exclusive; the older data model's name for the
 * program's TextRange.
 */
public class DataRange extends TextRange {

	public DataRange(int p0, int p1) {
		super(p0, p1);
	}

	/**
	 * p0 is the TextRange offset and p1 its exclusive end offset.
	 */
	public int getP0() {
		return getOffset();
	}

	public int getP1() {
		return getEndOffset();
	}
}
