package com.eldera.sevenedit.db.defs;

/**
 * A segment, a segment group or a choice of segments inside a message structure. Counts of a
 * maximum of 0 mean unbounded.
 */
public class SegmentEntry extends AbstractSegmentEntryContainer implements ISegmentEntry
{
	public SegmentEntry() {
	}

	public SegmentEntry(String name) {
		this.name = name;
	}

	public SegmentEntry(String name, int type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Deep copy of the entry and its children; the copy has no parent container.
	 */
	public SegmentEntry(SegmentEntry entry) {
		this.name = entry.name;
		this.type = entry.type;
		this.description = entry.description;
		this.notes = entry.notes;
		this.minCount = entry.minCount;
		this.maxCount = entry.maxCount;
		copySegmentEntries(entry);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public ISegmentEntryContainer getParentContainer() {
		return parentContainer;
	}

	public void setParentContainer(ISegmentEntryContainer parentContainer) {
		this.parentContainer = parentContainer;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	String name;
	int type = TYPE_SINGLE_SEGMENT;
	String description;
	String notes;
	int minCount;
	int maxCount;
	ISegmentEntryContainer parentContainer;
}
