/*
 * Finds items across all given tables by case-insensitive substring search on value and
 * description. A null or empty query string matches every item, and each match is reported as its
 * table and row.
 */
package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;

import java.util.ArrayList;
import java.util.List;

/** Searches table items by value and description */
public class TableItemSearcher {

	public static List<TableItemSearchResult> search(List<Table> tables, String value, String description) {
		List<TableItemSearchResult> res = new ArrayList<TableItemSearchResult>();
		// The tables list must not be null.
		int tableCount = tables.size();
		for (int i=0; i<tableCount; i++) {
			Table table = tables.get(i);
			int itemCount = table.getItemsCount();
			for (int j=0; j<itemCount; j++) {
				TableItem item = table.getItem(j);
				// Both conditions must hold; for example, value "" and description "adm" keeps any
				// item whose description contains "ADM" in any case, while an item with a null
				// description never matches a non-empty query.
				if ((isEmpty(value)||contains(item.getValue(), value, false))&&(isEmpty(description)||contains(item.getDescription(), description, false))) {
					res.add(new TableItemSearchResult(table, j));
				}
			}
		}
		return res;
	}

	private static boolean isEmpty(String str) {
		return str==null||str.length()==0;
	}
	
	private static boolean contains(String str, String substr, boolean caseSensitive) {
		if (substr==null||str==null) return false;
		if (caseSensitive) {
			return str.indexOf(substr)!=-1;
		}
		return str.toLowerCase().indexOf(substr.toLowerCase())!=-1;		
	}

}
