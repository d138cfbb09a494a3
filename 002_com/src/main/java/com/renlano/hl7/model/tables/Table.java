package com.renlano.hl7.model.tables;

import java.util.List;

/**
 * A table of the 1.x tables format: number, name, type (1 HL7-defined, other values
 * user-defined) and its values with their descriptions.
 */
public interface Table {

	int getNumber();

	String getName();

	int getType();

	/**
	 * The values in the table's own order, without their descriptions.
	 */
	List<String> getValues();

	String getValueDescription(String value);
}
