/*
 * Orders tables by ascending number by subtracting them, so 3 against 7 gives -4.
 */
package com.eldera.sevenedit.tools.tbledit.model;

import com.eldera.sevenedit.db.tables.Table;

import java.util.Comparator;

public class TableNumberComparator implements Comparator<Table> {

	public int compare(Table o1, Table o2) {
		return o1.getNumber()-o2.getNumber();
	}

}
