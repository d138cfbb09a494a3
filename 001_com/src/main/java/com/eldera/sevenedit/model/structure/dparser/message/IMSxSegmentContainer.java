/*
 * Ordered child segments with append, insert at a position, removal by object or index, and lookup
 * by index, segment or data offset.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

public interface IMSxSegmentContainer {

	public void addSegment(IMSxSegment segment);
	public void addSegment(int pos, IMSxSegment segment);
	public void removeSegment(IMSxSegment segment);
	public void removeSegment(int pos);
	
	public int getSegmentsCount();
	public IMSxSegment getSegment(int index);
	public int getSegmentIndex(IMSxSegment segment);
	public int getSegmentIndexByOffset(int pos);
	
}
