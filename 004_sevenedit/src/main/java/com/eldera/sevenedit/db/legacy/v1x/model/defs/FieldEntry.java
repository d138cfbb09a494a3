/*
 * Holds one entry's values behind plain getters and setters. The parent link changes only through
 * setParent and is left out of clone.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

/**
 * One field of a segment definition or one component of a field definition. The name is the data
 * type; a repeat count of -100 means unbounded repeats.
 */
public class FieldEntry
{
	public final static int REPEAT_UNBOUNDED = -100;

	public FieldEntry() {
	}

	/**
	 * The other values keep their field defaults: item number and length 0, optionality 1, table
	 * -1 and repeat count 1.
	 */
	public FieldEntry(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/**
	 * Copy of all values; the copy has no parent.
	 */
	public FieldEntry clone() {
		// The parent is not copied, so the copy starts detached and can be added to another
		// container. The strings are shared as references.
		FieldEntry clone = new FieldEntry(name, description);
		clone.setItemNumber(itemNumber);
		clone.setNotes(notes);
		clone.setLength(length);
		clone.setOptionality(optionality);
		clone.setTableNumber(tableNumber);
		clone.setRepeatCount(repeatCount);
		clone.setDefaultValue(defaultValue);
		return clone;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDescription() {
		return description;
	}

	public void setShortDescription(String description) {
		this.description = description;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getOptionality() {
		return optionality;
	}

	public void setOptionality(int optionality) {
		this.optionality = optionality;
	}

	public int getTableNumber() {
		return tableNumber;
	}

	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	/**
	 * The value may be REPEAT_UNBOUNDED (-100) instead of a count, so callers must check for that
	 * constant before treating it as a number.
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public IFieldEntryContainer getParent() {
		return parent;
	}

	public void setParent(IFieldEntryContainer parent) {
		this.parent = parent;
	}

	int itemNumber;
	String name;
	String description;
	String notes;
	int length;
	/**
	 * These defaults (optionality 1, table -1, repeat 1) are the same values XmlDefinitionReader
	 * falls back to when an attribute is absent.
	 */
	int optionality = 1;
	int tableNumber = -1;
	int repeatCount = 1;
	String defaultValue;
	IFieldEntryContainer parent;
}
