package com.eldera.sevenedit.db.tables;

import java.util.List;

/**
 * An HL7 table: its number, its description (the table's name) and its value items in order.
 */
public interface ITable
{
	int getNumber();
	String getDescription();
	/**
	 * Table uses 1 for user-defined and 2 for HL7-defined.
	 */
	int getType();
	int getItemsCount();
	TableItem getItem(int index);
	List<String> getValues();
}
