package com.eldera.sevenedit.db.defs;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered child segment entries; an added entry gets this container as its parent. The common
 * part of message definitions and segment groups and choices.
 */
public abstract class AbstractSegmentEntryContainer implements ISegmentEntryContainer
{
	/**
	 * Adds deep copies of the other container's entries.
	 */
	void copySegmentEntries(AbstractSegmentEntryContainer container) {
		// The copies go after any entries already here. Each SegmentEntry copy recurses into its
		// children, so the whole subtree is duplicated and reparented.
		for (int i = 0, n = container.getSegmentEntriesCount(); i < n; i++) {
			addSegmentEntry(new SegmentEntry(container.getSegmentEntry(i)));
		}
	}

	public SegmentEntry getSegmentEntry(int index) {
		if (index < 0 || index >= getSegmentEntriesCount())
			return null;
		return segmentEntries.get(index);
	}

	public int getSegmentEntriesCount() {
		return segmentEntries != null ? segmentEntries.size() : 0;
	}

	public int getSegmentEntryIndex(ISegmentEntry entry) {
		return segmentEntries != null ? segmentEntries.indexOf(entry) : -1;
	}

	public void addSegmentEntry(SegmentEntry entry) {
		addSegmentEntry(getSegmentEntriesCount(), entry);
	}

	public void addSegmentEntry(int index, SegmentEntry entry) {
		// Created on the first add; the index must lie between 0 and the count.
		if (segmentEntries == null)
			segmentEntries = new ArrayList<SegmentEntry>(2);
		segmentEntries.add(index, entry);
		entry.setParentContainer(this);
	}

	public void removeSegmentEntry(int index) {
		// Needs an entry at index; the removed entry loses its parent.
		SegmentEntry entry = segmentEntries.remove(index);
		entry.setParentContainer(null);
	}

	List<SegmentEntry> segmentEntries;
}
