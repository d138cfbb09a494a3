package com.eldera.sevenedit.db.tables;

import java.util.List;

/**
 * Lookup of HL7 tables by number; an unknown number gives null.
 */
public interface ITableFactory
{
	/**
	 * TableFormatWriter writes the tables in this order.
	 */
	List<Integer> getTableNumbers();
	ITable getTable(Integer num);
	String getTableName(Integer num);
}
