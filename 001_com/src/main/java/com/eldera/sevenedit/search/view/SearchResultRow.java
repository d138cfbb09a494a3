/*
 * Wraps one SearchResult as a table row and formats it for each column: position, description and
 * name for column 0, the raw value for column 1, and the message number, type and description for
 * column 2.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.search.model.SearchResult;
import com.jidesoft.grid.DefaultExpandableRow;

public class SearchResultRow extends DefaultExpandableRow{
	SearchResult searchResult;
	
	public SearchResultRow(SearchResult searchResult){
		this.searchResult = searchResult;
	}
	
	@Override
	public Object getValueAt(int col) {
		switch (col){
		case 0:
			return String.format("[%s] %s (%s)",
					searchResult.getPosition(),
					searchResult.getDescription(),
					searchResult.getName());
		case 1:
			return searchResult.getValue();
		case 2:
			return String.format("[%s] %s - %s",
					searchResult.getMessageIndex() + 1,
					searchResult.getMessageType(),
					StringHelper.empty2str(searchResult.getMessageDescription(), "???"));			
		default:
			return null;
		}
	}
	
	public SearchResult getSearchResult(){
		return searchResult;
	}	
}
