/*
 * Message definition holding a name, description, notes and an ordered list of segment entries,
 * kept in an AutoSizedArrayList created on first access. Entries stored through setSegmentEntry or
 * addSegmentEntry get this message as parent, and removeSegmentEntry clears that link. Reads by
 * index are bounds-checked and return null, while the count reads the field directly and is 0
 * before the list exists.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import com.eldera.sevenedit.db.legacy.v1x.AutoSizedArrayList;

import java.util.List;

/**
 * Definition for a complete message.
 */
public class MessageDefinition implements IMessageDefinition {
	public MessageDefinition(String name) {
		this.name = name;
	}
	
	public MessageDefinition(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/**
	 * Clone constructor. Copies all content from given messageDefinition.
	 * @param messageDefinition
	 */
	public MessageDefinition(IMessageDefinition messageDefinition) {
		// Copies the scalar properties, then stores each source entry's clone at the same
		// ascending index, so every clone gets this message as parent and the list grows one slot
		// per step.
		this.setName(messageDefinition.getName());
		this.setShortDescription(messageDefinition.getShortDescription());
		this.setNotes(messageDefinition.getNotes());
		List segmentEntries = messageDefinition.getSegmentEntries();
		if(segmentEntries != null) {
			for(int i = 0; i < segmentEntries.size(); i++) {
				this.setSegmentEntry(i, ((SegmentEntry)(segmentEntries.get(i))).clone());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#getName()
	 */
	public String getName() {
		return name;
	}
	

	public void setName(String name) {
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#getSegmentEntries()
	 */
	public List getSegmentEntries() {
		if(segmentEntries == null) {
			segmentEntries = new AutoSizedArrayList();
		}
		return segmentEntries;
	}
	
	

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#setSegmentEntry(int, com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry)
	 */
	public void setSegmentEntry(int i, SegmentEntry segmentEntry) {
		// The list's set pads missing slots with null: on an empty list setSegmentEntry(2, e) adds
		// three slots (2 - 0 + 1), giving size 3 with indexes 0 and 1 null.
		getSegmentEntries().set(i, segmentEntry);
		if(segmentEntry != null) {
			segmentEntry.setParent(this);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#getSegmentEntry(int)
	 */
	public SegmentEntry getSegmentEntry(int i) {
		// Out-of-range indexes, negative ones included, yield null instead of an exception; a null
		// padding slot also reads as null.
		return i < 0 || i >= getSegmentEntries().size() ? null : (SegmentEntry)(getSegmentEntries().get(i));
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#getShortDescription()
	 */
	public String getShortDescription() {
		return description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#indexOf(com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry)
	 */
	public int indexOf(SegmentEntry segmentEntry) {
		return getSegmentEntries().indexOf(segmentEntry);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#addSegmentEntry(int, com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry)
	 */
	public void addSegmentEntry(int idx, SegmentEntry segmentEntry) {
		// Plain list insert: idx must lie within 0..size, later entries shift right, and no null
		// padding takes place.
		getSegmentEntries().add(idx, segmentEntry);
		if(segmentEntry != null) {
			segmentEntry.setParent(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#removeSegmentEntry(int)
	 */
	public void removeSegmentEntry(int idx) {
		// Looked up through the bounds-checked getter, so an invalid idx skips the parent reset
		// and then throws from the list's remove.
		SegmentEntry segmentEntry = getSegmentEntry(idx);
		if(segmentEntry != null) {
			segmentEntry.setParent(null);
		}
		getSegmentEntries().remove(idx);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition#getSegmentEntriesCount()
	 */
	public int getSegmentEntriesCount() {
		// Reads the field rather than calling getSegmentEntries(), so asking for the count never
		// creates the list; null padding slots are counted.
		return this.segmentEntries == null ? 0 : this.segmentEntries.size();
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IDefinition#getNotes()
	 */
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	String name;
	String description;
	String notes;
	AutoSizedArrayList segmentEntries;
}
