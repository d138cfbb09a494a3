/*
 * Read access to an indexed list of SegmentEntry children and their positions.
 */
package com.renlano.hl7.model.defs;

import java.util.List;

public interface ISegmentEntryContainer {
	List getSegmentEntries();
	
	SegmentEntry getSegmentEntry(int idx);
	
	int indexOf(SegmentEntry segmentEntry);
	
	int getSegmentEntriesCount();
}
