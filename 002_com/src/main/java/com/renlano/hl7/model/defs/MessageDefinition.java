/*
 * Holds a named message definition with a description, notes and an ordered list of SegmentEntry
 * children. The list is created on first use as an AutoSizedArrayList, so setSegmentEntry can
 * write beyond the end, padding the gap with nulls. Every insert or overwrite makes this
 * definition the entry's parent, and removal clears that parent first. The copy constructor clones
 * each source entry into the same index.
 */
package com.renlano.hl7.model.defs;

import com.renlano.hl7.AutoSizedArrayList;

import java.util.List;

public class MessageDefinition implements IMessageDefinition {

	String name;
	
	String description;

	String notes;
	
	AutoSizedArrayList segmentEntries;
	
	public MessageDefinition(String name) {
		this.name = name;
	}
	
	public MessageDefinition(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	public MessageDefinition(IMessageDefinition messageDefinition) {
		setName(messageDefinition.getName());
		setShortDescription(messageDefinition.getShortDescription());		
		setNotes(messageDefinition.getNotes());
		List entries = messageDefinition.getSegmentEntries();
		if (entries != null) {
			for (int i=0; i<entries.size(); i++) {
				setSegmentEntry(i, ((SegmentEntry)entries.get(i)).clone());
			}
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}	
		
	public List getSegmentEntries() {
		if (segmentEntries == null) {
			segmentEntries = new AutoSizedArrayList();
		}
		return segmentEntries;
	}
	
	public void setSegmentEntry(int idx, SegmentEntry entry) {
		// The padding list lets idx exceed the size: with 2 entries, idx 4 first adds nulls at 2,
		// 3 and 4, then stores the entry at 4.
		getSegmentEntries().set(idx, entry);
		if (entry != null) {
			entry.setParent(this);
		}
	}

	public SegmentEntry getSegmentEntry(int idx) {
		// Out-of-range indices, negatives included, yield null instead of an exception; with 3
		// entries, idx 3 returns null.
		if ((idx < 0) || (idx >= getSegmentEntries().size())) return null;
		return (SegmentEntry) getSegmentEntries().get(idx);
	}	
	
	public String getShortDescription() {
		return description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}	
	
	public int indexOf(SegmentEntry segmentEntry) {
		return getSegmentEntries().indexOf(segmentEntry);
	}	
	
	public void addSegmentEntry(int idx, SegmentEntry entry) {
		getSegmentEntries().add(idx, entry);
		if (entry != null) {
			entry.setParent(this);
		}	
	}

	public void removeSegmentEntry(int idx) {
		// getSegmentEntry gives null for a bad index, so the parent step is skipped, but the
		// remove call below then throws IndexOutOfBoundsException.
		SegmentEntry entry = getSegmentEntry(idx);
		if (entry != null) {
			entry.setParent(null);
		}	
		getSegmentEntries().remove(idx);
	}	

	public int getSegmentEntriesCount() {
		// Reads the field directly so that counting does not create the list; before any entry
		// exists the count is 0.
		if (segmentEntries == null) return 0;
		return segmentEntries.size();
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
