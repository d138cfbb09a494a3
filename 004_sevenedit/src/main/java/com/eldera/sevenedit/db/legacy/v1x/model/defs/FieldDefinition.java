/*
 * Field definition holding a name, description, notes and an ordered list of sub field entries.
 * The list is an AutoSizedArrayList created on first access, so setField can write past the end
 * and pads the gap with nulls. Each setter or adder that stores a non-null entry makes this
 * definition its parent, and both remove methods clear that parent link before taking the entry
 * out.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import com.eldera.sevenedit.db.legacy.v1x.AutoSizedArrayList;

import java.util.List;

/**
 * Holds a field entry definition. Such a definition consists
 * of an ordered list of sub field definitions.
 */
public class FieldDefinition implements IFieldDefinition {
	public FieldDefinition(String name) {
		this.name = name;
	}
	
	public FieldDefinition(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	/**
	 * Clone constructor. Copies all content from given fieldDefinition by cloning
	 * all fields.
	 * 
	 * @param fieldDefinition
	 */
	public FieldDefinition(IFieldDefinition fieldDefinition) {
		// Copies name, description and notes, then stores each source entry's clone at the same
		// index; setField makes this copy the parent of every clone.
		this.setName(fieldDefinition.getName());
		this.setShortDescription(fieldDefinition.getShortDescription());
		this.setNotes(fieldDefinition.getNotes());
		List fieldEntries = fieldDefinition.getFields();
		if(fieldEntries != null) {
			for(int i = 0; i < fieldEntries.size(); i++) {
				// Indexes are filled in ascending order on an empty list, so each set appends
				// exactly one slot: at i = 0 the size is 0, one null is added, then replaced.
				this.setField(i, ((FieldEntry)(fieldEntries.get(i))).clone());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#getField(int)
	 */
	public FieldEntry getField(int i) {
		// No bounds check: an index outside 0..size-1 throws from the list, whereas the segment
		// variant returns null.
		return (FieldEntry)(getFields().get(i));
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#setField(int, com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public void setField(int i, FieldEntry fieldEntry) {
		// Writing past the end pads with nulls: on a list of size 1, setField(3, e) adds three
		// slots (3 - 1 + 1), leaving indexes 1 and 2 null and e at 3.
		getFields().set(i, fieldEntry);
		if(fieldEntry != null) {
			fieldEntry.setParent(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#addField(int, com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public void addField(int i, FieldEntry fieldEntry) {
		// Inserts and shifts later entries right; unlike setField this does not grow the list, so
		// i must lie within 0..size.
		getFields().add(i, fieldEntry);
		if(fieldEntry != null) {
			fieldEntry.setParent(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#getFields()
	 */
	public List getFields() {
		// Created lazily, so a new definition holds no list until something reads or writes its
		// fields.
		if(fields == null) {
			fields = new AutoSizedArrayList();
		}
		return fields;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#getName()
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#isPrimitive()
	 */
	public boolean isPrimitive() {
		// Counts slots, so a list holding only null padding still makes the field non-primitive.
		return getFields().size() == 0;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#getShortDescription()
	 */
	public String getShortDescription() {
		return description;
	}
	
	public void setShortDescription(String description) {
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#remove(com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public void remove(FieldEntry fieldEntry) {
		if(fieldEntry != null) {
			// The parent link is cleared first; the list then removes the first element equal to
			// the entry.
			fieldEntry.setParent(null);
		}
		getFields().remove(fieldEntry);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#remove(int)
	 */
	public void remove(int i) {
		// Reading the entry first also checks the index: out of range, getField throws before
		// anything is changed.
		FieldEntry fieldEntry = getField(i);
		if(fieldEntry != null) {
			fieldEntry.setParent(null);
		}
		List fields = getFields();
		fields.remove(i);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#indexOf(com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry)
	 */
	public int indexOf(FieldEntry fieldEntry) {
		List fields = getFields();
		return fields == null ? -1 : fields.indexOf(fieldEntry);
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition#getFieldEntriesCount()
	 */
	public int getFieldEntriesCount() {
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
	String description;
	String notes;
	List fields;
}
