/*
 * Loads the tables stored in the table file named by the main configuration and offers a lookup by
 * table number. getAvailableTables opens the file through getTableFactory and returns its tables
 * sorted by number; findTableByNumber then searches such a list. Failure paths return null rather
 * than an empty list, so callers must check for null.
 */
package com.eldera.sevenedit.tools.dfnedit.util;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.renlano.util.config.IConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple class having various helper functions dealing with table objects.
 */
public class TableHelper
{
	/**
	 * Builds the list in ascending table-number order; for example, numbers 7, 2, 10 give tables
	 * 2, 7, 10. Returns null when the file is unavailable or holds no table numbers.
	 */
	public static List<ITable> getAvailableTables()
	{
		TableFileFactory tableFactory = getTableFactory();
		if(tableFactory == null)
		{
			return null;
		}

		List<Integer> tableNumbers = tableFactory.getTableNumbers();
		if(tableNumbers == null || tableNumbers.size() == 0)
		{
			return null;
		}

		Collections.sort(tableNumbers);

		List<ITable> tables = new ArrayList<ITable>(tableNumbers.size());
		for(Integer tableNumber : tableNumbers)
		{
			tables.add(tableFactory.getTable(tableNumber));
		}

		return tables;
	}

	/**
	 * Linear search that returns the first table with the given number, or null when the list is
	 * null or has no match.
	 */
	public static ITable findTableByNumber(List<ITable> tables, int num)
	{
		if(tables == null)
		{
			return null;
		}

		for(ITable table : tables)
		{
			if(table.getNumber() == num)
			{
				return table;
			}
		}

		return null;
	}

	/**
	 * Reads the path from the table.file key of the main configuration; the relative default
	 * resolves against the working directory. Returns null for an empty path, a missing file or
	 * any exception, which is printed rather than rethrown.
	 */
	private static TableFileFactory getTableFactory()
	{
		try
		{
			IConfig config = Application.getInstance().getConfig("main");
			String tableFileName = config.getString("table.file", "data/tables/tables.tbl");

			if(tableFileName == null || tableFileName.length() == 0)
			{
				return null;
			}

			File tableFile = new File(tableFileName);
			if(!tableFile.exists())
			{
				return null;
			}

			return new TableFileFactory(tableFile);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
