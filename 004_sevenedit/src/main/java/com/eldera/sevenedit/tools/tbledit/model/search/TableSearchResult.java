package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;

/**
 * Search results
 * 
 */
public class TableSearchResult {
	
	Table table;
	
	/**
	 * The row of the first matching value, or -1 when the table itself matched.
	 */
	int valueIndex = -1;
	
	public TableSearchResult(Table table) {
		this.table = table;
	}

	public TableSearchResult(Table table, int valueIndex) {
		this.table = table;
		this.valueIndex = valueIndex;
	}

	public Table getTable() {
		return table;
	}

	public int getValueIndex() {
		return valueIndex;
	}
	
}
