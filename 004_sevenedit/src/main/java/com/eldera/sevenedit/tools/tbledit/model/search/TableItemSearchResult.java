/*
 * Points at one matching item as a table plus a row index; the one-argument constructor leaves the
 * index at -1.
 */
package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;

public class TableItemSearchResult {

	Table table;
	int index = -1;
	
	public TableItemSearchResult(Table table) {
		this(table, -1);
	}
	
	public TableItemSearchResult(Table table, int index) {
		this.table = table;
		this.index = index;
	}
	
	public Table getTable() {
		return table;
	}
	
	public int getItemIndex() {
		return index;
	}
	
}
