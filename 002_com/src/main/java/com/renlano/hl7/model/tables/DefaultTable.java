/*
 * Holds one code table in memory: a number, a name, a type and an ordered map from each value to
 * its description.
 */
package com.renlano.hl7.model.tables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table whose values keep the order they were added in; adding a value again replaces its
 * description.
 */
public class DefaultTable implements Table {

	int number;
	String name;
	int type;
	/**
	 * With a LinkedHashMap, putting an existing key again changes only its description; the value
	 * keeps its first position in the order.
	 */
	Map<String, String> values = new LinkedHashMap<String, String>();

	public DefaultTable(int number, String name) {
		this.number = number;
		this.name = name;
	}

	public void addValue(String value, String description) {
		values.put(value, description);
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns a new list of the values, so changing it leaves the table as it is.
	 */
	public List<String> getValues() {
		return new ArrayList<String>(values.keySet());
	}

	public String getValueDescription(String value) {
		// Returns null for a value the table does not hold.
		return values.get(value);
	}
}
