package com.eldera.sevenedit.search.view;

import com.jidesoft.grid.TreeTableModel;

/**
 * Rows of the search results table: documents, their messages and the search results under them,
 * in three columns (element, value, message).
 */
public class SearchResultsTableModel extends TreeTableModel {

	static final String[] COLUMNS = {"Element", "Value", "Message"};

	public int getColumnCount() {
		return COLUMNS.length;
	}

	/**
	 * Only indexes 0 to 2 are valid; others throw ArrayIndexOutOfBoundsException.
	 */
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	/**
	 * The shown row at index, which must be a search result row.
	 */
	public SearchResultRow getRow(int index) {
		// A document or message row at index throws ClassCastException.
		return (SearchResultRow)getRowAt(index);
	}
}
