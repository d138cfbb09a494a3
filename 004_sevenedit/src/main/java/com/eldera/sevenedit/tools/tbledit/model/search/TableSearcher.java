/*
 * Filters the model's tables by table number and description using case-insensitive substring
 * matching. It returns one result per matching table, with no item index.
 */
package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;

import java.util.ArrayList;
import java.util.List;

public class TableSearcher {

	public static List<TableSearchResult> search(TableEditorModel model, 
			String name, String description) {
		// Null, not an empty list, comes back when both queries are empty, when the model is null,
		// or when no tables are loaded, so callers must check for null.
		if (isEmpty(name)&&isEmpty(description)) return null;
		if (model==null) return null;
		List<TableSearchResult> res = new ArrayList<TableSearchResult>();
		List<Table> tables = model.getTables();
		if (tables==null) return null;
		int tableCount = tables.size();
		for (int i=0; i<tableCount; i++) {
			Table table = tables.get(i);
			// The number is matched as text, so the query "2" matches tables 2, 12 and 20.
			if ((isEmpty(name)||contains(Integer.toString(table.getNumber()), name, false))&&(isEmpty(description)||contains(table.getDescription(), description, false))) {
				res.add(new TableSearchResult(table));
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
