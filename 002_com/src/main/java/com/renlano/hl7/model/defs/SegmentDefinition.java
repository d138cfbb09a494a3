/*
 * Holds a named segment definition with a description, notes and an ordered list of FieldEntry
 * children. The list is created on first use as an AutoSizedArrayList, so setField can write past
 * the end, padding with nulls. Inserting or setting an entry makes this segment its parent, and
 * removal clears the parent first. The copy constructor clones each source field into the same
 * index, and a missing description falls back to one derived from the name.
 */
package com.renlano.hl7.model.defs;

import com.renlano.hl7.AutoSizedArrayList;

import java.util.List;

public class SegmentDefinition implements ISegmentDefinition {
	
	String name;
	
	List fields;
	
	String description;
	
	String notes;

	public SegmentDefinition(String name) {
		this.name = name;
	}
	
	public SegmentDefinition(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	public SegmentDefinition(ISegmentDefinition segmentDefinition) {
		setName(segmentDefinition.getName());
		setShortDescription(segmentDefinition.getShortDescription());		
		setNotes(segmentDefinition.getNotes());
		List fields = segmentDefinition.getFields();
		if (fields != null) {
			for (int i=0; i<fields.size(); i++) {
				setField(i, ((FieldEntry)fields.get(i)).clone());
			}
		}
	}
	
	public FieldEntry getField(int idx) {
		// Out-of-range indices, negatives included, return null instead of throwing; with 2
		// fields, idx 2 or -1 gives null.
		if ((idx < 0) || (idx >= getFields().size())) return null;
		return (FieldEntry) getFields().get(idx);
	}
	
	public void setField(int idx, FieldEntry field) {
		// With 2 fields, idx 5 first appends nulls at indices 2 through 5, then stores the field
		// at 5.
		getFields().set(idx, field);
		if (field != null) {
			field.setParent(this);
		}
	}
	
	public void addField(int idx, FieldEntry field) {
		getFields().add(idx, field);
		if (field != null) {
			field.setParent(this);
		}
	}
	
	public List getFields() {
		if (fields == null) {
			fields = new AutoSizedArrayList();
		}
		return fields;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getShortDescription() {
		// Without a description the name stands in, so a segment named "MSH" yields "MSH-Segment".
		if (description == null) return name + "-Segment";
		return description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}
	
	public void remove(FieldEntry entry) {
		// The parent is cleared even when the entry is not in this list.
		if (entry != null) entry.setParent(null);
		getFields().remove(entry);
	}
	
	public void remove(int idx) {
		// A bad index gives a null entry here, so no parent is cleared, and the remove call below
		// then throws IndexOutOfBoundsException.
		FieldEntry entry = getField(idx);
		if (entry != null) entry.setParent(null);
		getFields().remove(idx);
	}
	
	public int indexOf(FieldEntry entry) {
		if (getFields() == null) return -1;
		return getFields().indexOf(entry);
	}
	
	public int getFieldEntriesCount() {
		if (getFields() == null) return 0;
		return getFields().size();
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}	
}
