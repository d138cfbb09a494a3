package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;

/**
 * Search results
 * 
 */
public class TableSearchResult {
	
	Table table;
	
	public TableSearchResult(Table table) {
		this.table = table;
	}

	public Table getTable() {
		return table;
	}
	
}
