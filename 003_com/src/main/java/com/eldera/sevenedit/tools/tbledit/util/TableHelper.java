/*
 * Counts how many entries in a table's value list equal the given string exactly, case included,
 * and returns 0 when the table or the value is null.
 */
package com.eldera.sevenedit.tools.tbledit.util;

import com.renlano.hl7.model.tables.Table;

import java.util.List;

public class TableHelper {

	public static int countTableValues(Table table, String value) {
		if (table == null || value == null) {
			return 0;
		}
		int cnt = 0;
		List values = table.getValues();
		int n = values.size();
		for (int i=0; i<n; i++) {
			String v = (String)values.get(i);
			if (v.equals(value)) {
				cnt ++;
			}
		}
		return cnt;
	}
}
