package com.eldera.sevenedit.view.frames.search;

import com.eldera.sevenedit.view.frames.search.model.ElementSearchResult;

import ua.net.tortalin.swing.CTable;

/**
 * Elements found by an element search: the message each lies in, the element and its value.
 */
public class ElementSearchResultsTable extends CTable<ElementSearchResult> {

	SearchFrame frame;

	public ElementSearchResultsTable(SearchFrame frame) {
		this.frame = frame;
		addColumn(new Column<ElementSearchResult, String>("Message", 200, (r) -> r.getMessageColumn()));
		addColumn(new Column<ElementSearchResult, String>("Element", 220, (r) -> r.getElementColumn()));
		// The table shows getValueAdjusted, while the saved Excel file writes getValue, so a shown
		// value and a saved value may differ.
		addColumn(new Column<ElementSearchResult, String>("Value", 250, (r) -> r.getValueAdjusted()));
	}
}
