/*
 * Finds every item, across all tables of the model, whose value and description each contain the
 * given text regardless of case, and returns one result per match holding the table and the item's
 * index in it. An empty or null filter matches everything, so leaving both empty returns every
 * item.
 */
package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Table Item Searcher
 *
 */
public class TableItemSearcher {
	
	/**
	 * Performs table item search
	 * @param model table editor model
	 * @param value value search string (case-insensitive)
	 * @param description description search string (case-insensitive)
	 * @return list of found items
	 */
	public static List<TableItemSearchResult> search(TableEditorModel model, String value, String description) {
		List<TableItemSearchResult> res = new ArrayList<TableItemSearchResult>();
		List<Table> tables = model.getTables();
		// Expects the model's table list to be set; results follow list order for tables and index
		// order for items.
		for (int i=0, tableCount=tables.size();i<tableCount;i++) {
			Table table = tables.get(i);
			for (int j=0, itemCount=table.getItemsCount();j<itemCount;j++) {
				TableItem item = table.getItem(j);
				if (
						(isEmpty(value) || contains(item.getValue(), value, false)) && 
						(isEmpty(description) || contains(item.getDescription(), description, false))
				) {
					res.add(new TableItemSearchResult(table, j));
				}
			}
		}
		return res;
		
	}
	
	private static boolean isEmpty(String str) {
		return (str==null) || (str.length()==0);
	}
	
	private static boolean contains(String str, String substr, boolean caseSensitive) {
		if (substr == null || str == null) {
			return false;
		}
		if (caseSensitive) {
			return str.indexOf(substr) != -1;
		} else {
			// Both sides are lowercased, so "Code" matches "PCODE1"; a null item field never
			// matches a non-empty filter.
			return str.toLowerCase().indexOf(substr.toLowerCase()) != -1;
		}
	}

}
