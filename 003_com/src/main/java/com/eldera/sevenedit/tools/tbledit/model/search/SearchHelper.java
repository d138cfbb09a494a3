/*
 * Filters the model's tables by case-insensitive substring matches on the table description, a
 * value's text and that value's item description. Each table that passes becomes a
 * TableSearchResult that carries the index of its first matching value, or -1 when no value
 * criterion was given. The method returns null rather than an empty list when every criterion is
 * blank, when the model or its table list is null, or when nothing matches.
 */
package com.eldera.sevenedit.tools.tbledit.model.search;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.db.tables.Table;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {
	
	public static List findTables(TableEditorModel model, String tableName, String tableValue, String valueDescription) {
		if (isEmpty(tableName) && isEmpty(tableValue) && isEmpty(valueDescription)) {
			return null;
		}
		
		if (model == null) {
			return null;
		}
		
		List res = null;
		List tables = model.getTables();
		if (tables == null) {
			return null;
		}
		int n = tables.size();
		for (int i=0; i<n; i++) {
			Table table = (Table)tables.get(i);
			// A null or zero-length name accepts every table; otherwise the name must occur in the
			// table description, ignoring case.
			if (tableName == null || tableName.length() <= 0 || contains(table.getDescription(), tableName, false)) {
				// table name matches
			} else {
				continue;
			}
			int valueIndex = -1;
			// Values are scanned only if a value criterion is non-empty; otherwise valueIndex
			// stays -1 and the table is kept on its name alone.
			if ((tableValue != null && tableValue.length() > 0) || (valueDescription != null && valueDescription.length() > 0)) {
				List tableValues = table.getValues();
				if (tableValues == null || tableValues.size() == 0) {
					continue;
				}
				int n2 = tableValues.size();
				for (int j=0; j<n2; j++) {
					String val = (String)tableValues.get(j);
					// Relies on getItem(j) holding the description for the j-th entry of
					// getValues(), so both lists are read by the same index.
					String descr = table.getItem(j).getDescription();
					// A null criterion always matches, and an empty one does too, because indexOf
					// of an empty string returns 0.
					if ((tableValue == null || contains(val, tableValue, false)) &&
						(valueDescription == null || contains(descr, valueDescription, false))
						) {
						// string value matches
						valueIndex = j;
						break;
					}
				}
				if (valueIndex != -1) {
					// there's a match, valueIndex is set to index of first value
				} else {
					continue;
				}
			}
			// The list is created only on the first hit, so a search with no matches returns null.
			if (res == null) {
				res = new ArrayList();
			}
			res.add(new TableSearchResult(table, valueIndex));
		}
		
		return res;
	}
	
	private static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		return (str.trim().length() == 0);
	}
	
	private static boolean contains(String str, String substr, boolean caseSensitive) {
		if (substr == null || str == null) {
			return false;
		}
		if (caseSensitive) {
			return str.indexOf(substr)!=-1;
		}
		// Both strings are upper-cased before the search, so "abc" is found in "xABCx".
		return str.toUpperCase().indexOf(substr.toUpperCase())!=-1;
	}
}
