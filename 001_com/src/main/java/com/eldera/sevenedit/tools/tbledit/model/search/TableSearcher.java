package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Table Searcher
 *
 */
public class TableSearcher {
	
	/**
	 * Performs table search
	 * @param model table editor model
	 * @param name name search string (case-insensitive)
	 * @param description description search string (case-insensitive)
	 * @return list of found tables. Null if both search strings are empty, or there is no model or no tables.
	 */
	public static List<TableSearchResult> search(TableEditorModel model, String name, String description) {
		// Both filters empty returns null rather than all tables.
		if ((isEmpty(name) && isEmpty(description))) {
			return null;
		}
		if (model == null) {
			return null;
		}
		List<TableSearchResult> res = new ArrayList<TableSearchResult>();
		List<Table> tables = model.getTables();
		if (tables == null) {
			return null;
		}
		for (int i=0, count=tables.size();i<count;i++) {
			Table table = tables.get(i);
			if (
					(isEmpty(name) || contains(Integer.toString(table.getNumber()), name, false)) && 
					(isEmpty(description) || contains(table.getName(), description, false))
			) {
				res.add(new TableSearchResult(table));
			}
		}
		return res;
		
	}
	
	private static boolean isEmpty(String str) {
		return (str==null) || (str.length()==0);
	}
	
	/**
	 * A null string or substring never matches; callers always pass false, so matching is
	 * case-insensitive.
	 */
	private static boolean contains(String str, String substr, boolean caseSensitive) {
		if (substr == null || str == null) {
			return false;
		}
		if (caseSensitive) {
			return str.indexOf(substr) != -1;
		} else {
			return str.toLowerCase().indexOf(substr.toLowerCase()) != -1;
		}
	}

}
