/*
 * Ordered, index-based storage for segments, supporting append, insert, replace, removal by index
 * or by segment, lookup and count.
 */
package com.renlano.hl7v2x.core;

public interface ISegmentContainer
{
	public ISegment getSegment(int idx);
	public int getSegmentIndex(ISegment segment);
	public int getSegmentsCount();
	public void addSegment(ISegment segment);
	public void insertSegment(int idx, ISegment segment);
	public void setSegment(int idx, ISegment segment);
	public void removeSegment(int idx);
	public void removeSegment(ISegment segment);
}
