package com.eldera.sevenedit.dataeditor.model.struct;

/**
 * Structure interface for hierarchical messages
 */
public interface IStructure {
	/**
	 * Get segment count
	 * @return Segment count
	 */
	int getSegmentsCount();

	/**
	 * Get segment
	 * @param idx Segment index
	 * @return Segment, or <code>null</code> if none found
	 */
	ISegment getSegment(int idx);
	
	/**
	 * Get segment by offset
	 * @param offset Offset of text element
	 * @return Segment, or <code>null</code> if none found
	 */
	ISegment getSegmentByOffset(int offset);

	/**
	 * Get segment index
	 * @param segment ISegment reference
	 * @return Segment index, or -1 if segment is not found
	 */
	int getSegmentIndex(ISegment segment);
}
