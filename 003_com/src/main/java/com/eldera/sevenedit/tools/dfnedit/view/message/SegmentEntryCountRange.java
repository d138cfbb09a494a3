package com.eldera.sevenedit.tools.dfnedit.view.message;

/**
 * The min/max count of a segment entry as one cell value. A max of 0 means no upper limit.
 */
public class SegmentEntryCountRange {

	int min;
	/**
	 * 0 means unbounded, so compare against max only when it is positive.
	 */
	int max;

	public SegmentEntryCountRange(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
