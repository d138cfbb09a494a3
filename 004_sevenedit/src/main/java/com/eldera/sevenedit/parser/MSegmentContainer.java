/*
 * Ordered child-segment operations for a segment container: insert, remove, lookup by index and
 * search by text offset.
 */
package com.eldera.sevenedit.parser;

public interface MSegmentContainer
{
    void addSegment(MSegment segment);
	void addSegment(int idx, MSegment segment);
    void removeSegment(MSegment segment);
    void removeSegment(int idx);
    int getSegmentsCount();
    MSegment getSegment(int idx);
    int getSegmentIndex(MSegment segment);
    int getSegmentIndexByOffset(int offs);
}
