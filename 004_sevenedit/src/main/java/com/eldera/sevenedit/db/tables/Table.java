/*
 * Holds a table's number, description, type and ordered item list. copy duplicates each item, so
 * edits to a copied item leave the original's items unchanged. getValues builds a fresh list of
 * the item values in order.
 */
package com.eldera.sevenedit.db.tables;

import java.util.ArrayList;
import java.util.List;

/**
 * An editable table. Type 1 is a user-defined table, 2 an HL7-defined one.
 */
public class Table implements ITable
{
	public Table(int number, String description, int type) {
		this.number = number;
		this.description = description;
		this.type = type;
	}

	/**
	 * Copy holding copies of the items.
	 */
	public Table copy() {
		Table table = new Table(number, description, type);
		for (int i = 0, n = getItemsCount(); i < n; i++) {
			table.addItem(getItem(i).copy());
		}
		return table;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getItemsCount() {
		return items.size();
	}

	public TableItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * indexOf and removeItem match with equals, which TableItem does not override, so they find
	 * the same item object, not an item with equal values.
	 */
	public int getIndex(TableItem item) {
		return items.indexOf(item);
	}

	public void addItem(TableItem item) {
		items.add(item);
	}

	public void addItem(int index, TableItem item) {
		items.add(index, item);
	}

	public void removeItem(TableItem item) {
		items.remove(item);
	}

	/**
	 * For example, items ("M","Male") and ("F","Female") give the list ["M","F"].
	 */
	public List<String> getValues() {
		List<String> values = new ArrayList<String>(items.size());
		for (TableItem item : items) {
			values.add(item.getValue());
		}
		return values;
	}

	int number;
	String description;
	int type;
	List<TableItem> items = new ArrayList<TableItem>();
}
