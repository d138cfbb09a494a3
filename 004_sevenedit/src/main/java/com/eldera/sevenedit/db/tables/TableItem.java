/*
 * A value and its description. copy makes a new item holding the same two strings, so setters
 * called on the copy, as Table.copy produces, don't change the original.
 */
package com.eldera.sevenedit.db.tables;

/**
 * One value of a table with its description.
 */
public class TableItem
{
	public TableItem(String value, String description) {
		this.value = value;
		this.description = description;
	}

	public TableItem copy() {
		return new TableItem(value, description);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	String value;
	String description;
}
