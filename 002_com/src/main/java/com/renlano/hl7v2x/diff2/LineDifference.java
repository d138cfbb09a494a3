/*
 * Describes a span within one line, given by a start index and a length, tagged as inserted,
 * deleted or modified with the same codes as Difference.
 */
package com.renlano.hl7v2x.diff2;

public class LineDifference {

	public static final int INSERTED = 1;
	public static final int DELETED = 2;
	public static final int MODIFIED = 3;
	
	int startIndex;
	int length;
	
	/*
         * 1 - inserted, 2 - deleted, 3 - modified
         */
	int type;

	public LineDifference(int type, int startIndex, int length) {
		this.type = type;
		this.startIndex = startIndex;
		this.length = length;
	}

	public int getType() {
		return type;
	}
	
	public int getStartIndex() {
		return startIndex;
	}
	
	public int getLength() {
		return length;
	}
	
}
