/*
 * A node in a message's segment tree: either a plain segment or, when group is set, a group whose
 * child entries live in a list that is created on first use. setSegmentEntry, addSegmentEntry and
 * removeSegmentEntry change the children and also keep each child's parent link in step, so
 * walking up from an entry reaches the container that holds it. clone copies the whole subtree.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import com.eldera.sevenedit.db.legacy.v1x.AutoSizedArrayList;

import java.util.List;

public class SegmentEntry implements IMutableSegmentEntryContainer {
	
	public final static int OCCURS_UNBOUNDED = -1;
	
	String name;
	String description;
	
	int minOccurs = -1;  // unbounded by default
	int maxOccurs = -1;  // unbounded by default
	
	AutoSizedArrayList segmentEntries;
	
	boolean group;

	ISegmentEntryContainer parent;	
	
	String notes;
	
	public SegmentEntry() {
	}
	
	public SegmentEntry(String name) {
		this.name = name;
	}
	
	public SegmentEntry(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	public SegmentEntry(String name, String description, int occurs, int occurs2) {
		this.name = name;
		this.description = description;
		this.minOccurs = occurs;
		this.maxOccurs = occurs2;
	}

	/**
	 * Deep copy. Children are cloned recursively and set by index from 0 through setSegmentEntry,
	 * so each copied child points back to the copy. The copy itself has no parent.
	 */
	public SegmentEntry clone() {
		SegmentEntry clone = new SegmentEntry();
		clone.setGroup(isGroup());
		clone.setName(getName());
		clone.setShortDescription(getShortDescription());
		clone.setMinOccurs(getMinOccurs());
		clone.setMaxOccurs(getMaxOccurs());
		clone.setNotes(getNotes());		
		
		List entries = getSegmentEntries();
		if (entries != null) {
			for (int i=0; i<entries.size(); i++) {
				clone.setSegmentEntry(i, ((SegmentEntry)entries.get(i)).clone());
			}
		}		
		return clone;
	}
	
	public boolean isGroup() {
		return group;
	}	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
		
	/**
	 * Returns null instead of throwing for an index out of range. The size check goes through
	 * getSegmentEntries, so this call creates the empty list if there is none yet.
	 */
	public SegmentEntry getSegmentEntry(int idx) {
		if ((idx < 0) || (idx >= getSegmentEntries().size())) return null;
		return (SegmentEntry) getSegmentEntries().get(idx);
	}

	/**
	 * Unlike getSegmentEntry, this method does not check the index; the list decides what an
	 * out-of-range index does.
	 */
	public void setSegmentEntry(int idx, SegmentEntry entry) {
		getSegmentEntries().set(idx, entry);
		if (entry != null) entry.setParent(this);
	}
	
	public List getSegmentEntries() {
		if (segmentEntries == null) {
			segmentEntries = new AutoSizedArrayList();
		}
		return segmentEntries;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}
	
	public void setMaxOccurs(int maxOccurs) {
		this.maxOccurs = maxOccurs;
	}

	public int getMinOccurs() {
		return minOccurs;
	}
	
	public void setMinOccurs(int minOccurs) {
		this.minOccurs = minOccurs;
	}

	public int indexOf(SegmentEntry segmentEntry) {
		return getSegmentEntries().indexOf(segmentEntry);
	}

	public void addSegmentEntry(int idx, SegmentEntry entry) {
		getSegmentEntries().add(idx, entry);
		if (entry != null) entry.setParent(this);
	}
	
	/**
	 * The entry is fetched before removal so its parent link can be cleared before it leaves the
	 * list.
	 */
	public void removeSegmentEntry(int idx) {
		SegmentEntry entry = getSegmentEntry(idx);
		if (entry != null) entry.setParent(null);
		getSegmentEntries().remove(idx);
	}	

	public String getShortDescription() {
		return description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}	
	
	public void setGroup(boolean group) {
		this.group = group;
	}
	
	/**
	 * Reads the field directly instead of calling getSegmentEntries, so counting never creates the
	 * list.
	 */
	public int getSegmentEntriesCount() {
		if (segmentEntries == null) return 0;
		return segmentEntries.size();
	}
	
	public ISegmentEntryContainer getParent() {
		return parent;
	}
	
	public void setParent(ISegmentEntryContainer parent) {
		this.parent = parent;
	}	
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
