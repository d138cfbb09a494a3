/*
 * Segment definition holding a name, description, notes and an ordered list of field entries that
 * it owns as parent. The list is an AutoSizedArrayList created on first access, so setField can
 * write beyond the end with null padding, while addField only inserts within the current range.
 * Index reads are bounds-checked and return null, and the short description falls back to text
 * built from the name.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import com.eldera.sevenedit.db.legacy.v1x.AutoSizedArrayList;

import java.util.List;

/**
 * Holds segment definitions. It consists of an ordered list of field definitions.
 */
public class SegmentDefinition implements ISegmentDefinition {
	public SegmentDefinition(String name) {
		this.name = name;
	}
	
	public SegmentDefinition(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	/**
	 * Clone constructor. Copies all content from given segmentDefinition. This will require cloning
	 * of all fields.
	 * @param segmentDefinition
	 */
	public SegmentDefinition(ISegmentDefinition segmentDefinition) {
		// When the source is a SegmentDefinition with no description, its name-based fallback text
		// is copied in here as an explicit description; each field entry's clone is then stored at
		// the same index with this segment as parent.
		this.setName(segmentDefinition.getName());
		this.setShortDescription(segmentDefinition.getShortDescription());
		this.setNotes(segmentDefinition.getNotes());
		List fieldEntries = segmentDefinition.getFields();
		if(fieldEntries != null) {
			for(int i = 0; i < fieldEntries.size(); i++) {
				this.setField(i, ((FieldEntry)(fieldEntries.get(i))).clone());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#getField(int)
	 */
	public FieldEntry getField(int i) {
		// Negative or too large indexes return null, so callers such as remove(int) get null
		// instead of an exception.
		return i < 0 || i >= getFields().size() ? null : (FieldEntry)(getFields().get(i));
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#setField(int, com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public void setField(int i, FieldEntry fieldEntry) {
		// On a list of size 2, setField(2, e) adds one slot (2 - 2 + 1) and places e there,
		// growing the list to size 3.
		getFields().set(i, fieldEntry);
		if(fieldEntry != null) {
			fieldEntry.setParent(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#addField(int, com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public void addField(int i, FieldEntry fieldEntry) {
		// Inserts and shifts later entries right without padding, so i must lie within 0..size.
		getFields().add(i, fieldEntry);
		if(fieldEntry != null) {
			fieldEntry.setParent(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#getFields()
	 */
	public List getFields() {
		// Created lazily, so a new segment holds no list until its fields are first read or
		// written.
		if(fields == null) {
			fields = new AutoSizedArrayList();
		}
		return fields;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#getName()
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#getShortDescription()
	 */
	public String getShortDescription() {
		// With no description set, a segment named "ABC" reads as "ABC-Segment".
		return description == null ? name + "-Segment" : description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#remove(com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public void remove(FieldEntry fieldEntry) {
		// Clears the parent link first; the list then removes the first element equal to the
		// entry.
		if(fieldEntry != null) {
			fieldEntry.setParent(null);
		}
		getFields().remove(fieldEntry);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#remove(int)
	 */
	public void remove(int i) {
		// An out-of-range index gives null here, skipping the parent reset, and then the list's
		// remove throws.
		FieldEntry fieldEntry = getField(i);
		if(fieldEntry != null) {
			fieldEntry.setParent(null);
		}
		getFields().remove(i);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#indexOf(com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public int indexOf(FieldEntry fieldEntry) {
		List fields = getFields();
		return fields == null ? -1 : fields.indexOf(fieldEntry);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition#getFieldEntriesCount()
	 */
	public int getFieldEntriesCount() {
		// Goes through getFields(), so counting creates the list when needed; null padding slots
		// are counted.
		List fields = getFields();
		return fields == null ? 0 : fields.size();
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
	List fields;
	String description;
	String notes;
}
