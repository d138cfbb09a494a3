/*
 * Holds a named field definition with a description, notes and an ordered list of FieldEntry
 * children. The list is created on first use as an AutoSizedArrayList, so setField can write past
 * the current end, padding the gap with nulls. Adding or setting an entry makes this definition
 * its parent, and removing one clears that parent before the entry leaves the list. The copy
 * constructor clones each source entry into the same index, and a definition with no entries
 * counts as primitive.
 */
package com.renlano.hl7.model.defs;

import com.renlano.hl7.AutoSizedArrayList;

import java.util.List;

public class FieldDefinition implements IFieldDefinition {

	List fields;
	
	String name;
	
	String description;
	
	String notes;

	public FieldDefinition(String name) {
		this.name = name;
	}
	
	public FieldDefinition(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	public FieldDefinition(IFieldDefinition fieldDefinition) {
		setName(fieldDefinition.getName());
		setShortDescription(fieldDefinition.getShortDescription());		
		setNotes(fieldDefinition.getNotes());
		List fields = fieldDefinition.getFields();
		if (fields != null) {
			for (int i=0; i<fields.size(); i++) {
				// Because setField pads, each clone lands at the same index it had in the source,
				// even when this list starts empty.
				setField(i, ((FieldEntry)fields.get(i)).clone());
			}
		}
	}
	
	public FieldEntry getField(int idx) {
		return (FieldEntry) getFields().get(idx);
	}
	
	public void setField(int idx, FieldEntry field) {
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
	 
	public boolean isPrimitive() {
		// Calling getFields here creates the empty list on first use, so a fresh definition
		// reports primitive.
		return getFields().size() == 0;
	}
	
	public String getShortDescription() {
		return description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}

	public void remove(FieldEntry entry) {
		// The parent is cleared even when the entry is not actually in this list.
		if (entry != null) entry.setParent(null);
		getFields().remove(entry);
	}
	
	public void remove(int idx) {
		// getField has no bounds check here, so an out-of-range idx throws
		// IndexOutOfBoundsException before any parent is cleared.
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
