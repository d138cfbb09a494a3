package com.eldera.sevenedit.db.tables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tables held in memory, by number in ascending order; adding a table with a number already held
 * replaces it.
 */
public class TableFactory implements ITableFactory
{
	public TableFactory() {
	}

	public void addTable(Table table) {
		// Keyed by the number at the time of adding. Changing a table's number later leaves it
		// under the old key.
		tables.put(table.getNumber(), table);
	}

	public List<Integer> getTableNumbers() {
		// A copy of the keys in ascending order, so callers may change it freely.
		return new ArrayList<Integer>(tables.keySet());
	}

	public ITable getTable(Integer num) {
		return tables.get(num);
	}

	public String getTableName(Integer num) {
		Table table = tables.get(num);
		return table != null ? table.getDescription() : null;
	}

	Map<Integer, Table> tables = new TreeMap<Integer, Table>();
}
