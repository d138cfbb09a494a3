/*
 * Adds insert, overwrite and index-based removal of segment entries to a segment entry container.
 */
package com.renlano.hl7.model.defs;

public interface IMutableSegmentEntryContainer extends ISegmentEntryContainer {

	void addSegmentEntry(int idx, SegmentEntry entry);
	
	void setSegmentEntry(int idx, SegmentEntry entry);
	
	void removeSegmentEntry(int idx);
}
