package com.eldera.sevenedit.db.legacy.v1x.model.defs;

/**
 * Write access to a segment entry container; implementations set the entry's parent on insert.
 */
public interface IMutableSegmentEntryContainer extends ISegmentEntryContainer
{
	/**
	 * Adds segment entry at position idx
	 * @param idx
	 * @param segmentEntry
	 */
	public void addSegmentEntry(int idx, SegmentEntry segmentEntry);
	
	/**
	 * Sets segment (group) entry for position idx.
	 * 
	 * @param idx the position.
	 * @param segmentEntry	the segment entry to set
	 */
	public void setSegmentEntry(int idx, SegmentEntry segmentEntry);
	
	
	/**
	 * Removes the segment entry at position idx and shifts all following
	 * segment entries one position left (i.e. the segment entry with the
	 * idx position is replaced by the one directly following).
	 * @param idx the position to delete.
	 */
	public void removeSegmentEntry(int idx);
}
