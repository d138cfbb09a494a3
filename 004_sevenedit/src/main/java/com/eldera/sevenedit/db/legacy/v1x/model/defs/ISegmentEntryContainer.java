package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import java.util.List;

/**
 * Container for nested segment definitions/entries,
 * eg. a MessageDefinition or SegmentEntry of type
 * SEGMENTGROUP
 */
public interface ISegmentEntryContainer
{
	/**
	 * Returns all segment entries that allow direct access to nested segment entries.
	 * Do not use for segment entries that have a multiplicity greater than one, this would return the
	 * same instance for each repetition!!
	 * 
	 * @return a list of segment entries. Will not be null, length will match the definitions content.
	 */
	public List getSegmentEntries();
	
	/**
	 * Returns SegmentEntry at given position.
	 * 
	 * @param idx the position.
	 */
	public SegmentEntry getSegmentEntry(int idx);

	/**
	 * Returns the index of the segmentEntry.
	 * 
	 * @param segmentEntry the segment entry to search.
	 * @return index or -1 if segment entry is not contained.
	 */
	public int indexOf(SegmentEntry segmentEntry);

	/**
	 * Returns the amount of nested segment entries, including all repetitions.
	 * @return count of nested segment entries
	 */
	public int getSegmentEntriesCount();
}
