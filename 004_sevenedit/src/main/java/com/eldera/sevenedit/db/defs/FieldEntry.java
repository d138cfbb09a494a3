package com.eldera.sevenedit.db.defs;

/**
 * One field or component of a segment or field definition. The name is the data type whose field
 * definition describes the content (e.g. "XPN"); the description is the field's own name.
 * Optionality codes: 1 optional, 2 required, 3 conditional, 4 backward compatibility, 5 not used.
 * A repeat count of 0 means unbounded repeats, 1 no repeats.
 */
public class FieldEntry
{
	public FieldEntry() {
	}

	public FieldEntry(String name) {
		this.name = name;
	}

	/**
	 * Copy of all values; the copy has no parent container.
	 */
	public FieldEntry(FieldEntry entry) {
		// The parent container is left null; adding the copy to a container sets it.
		this.name = entry.name;
		this.description = entry.description;
		this.notes = entry.notes;
		this.defaultValue = entry.defaultValue;
		this.maxLength = entry.maxLength;
		this.tableNumber = entry.tableNumber;
		this.optionality = entry.optionality;
		this.repeatCount = entry.repeatCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getTableNumber() {
		return tableNumber;
	}

	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public int getOptionality() {
		return optionality;
	}

	public void setOptionality(int optionality) {
		this.optionality = optionality;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public IFieldEntryContainer getParentContainer() {
		return parentContainer;
	}

	/**
	 * Set by the container's add and remove methods. Setting it by hand doesn't add the entry to
	 * that container.
	 */
	public void setParentContainer(IFieldEntryContainer parentContainer) {
		this.parentContainer = parentContainer;
	}

	String name;
	String description;
	String notes;
	String defaultValue;
	int maxLength;
	int tableNumber;
	/**
	 * A new entry is optional and not repeated; its max length and table number start at 0.
	 */
	int optionality = 1;
	int repeatCount = 1;
	IFieldEntryContainer parentContainer;
}
