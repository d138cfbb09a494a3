package com.eldera.sevenedit.tools.diff.util.core;

public interface ISegmentContainer {
	/**
	 * Returns segment at specified index. If index is out of bounds, null is
	 * returned.
	 * @param idx
	 */
	ISegment getSegment(int idx);
	
	/**
	 * Returns segment's index or -1 if segment doesn't belong to container
	 * @param segment
	 */
	int getSegmentIndex(ISegment segment);
	int getSegmentsCount();
	/**
	 * Adds segment at the end of list
	 * @param segment
	 */
	void addSegment(ISegment segment);
	
	/**
	 * Inserts segment at specified index.
	 * @param idx
	 * @param segment
	 */
	void insertSegment(int idx, ISegment segment);
	void setSegment(int idx, ISegment segment);
	void removeSegment(int idx);
	void removeSegment(ISegment segment);
}
