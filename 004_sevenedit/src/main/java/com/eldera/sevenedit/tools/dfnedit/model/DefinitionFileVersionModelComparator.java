/*
 * Sorts version models by the natural String order of their ids; a null id on either side throws
 * NullPointerException.
 */
package com.eldera.sevenedit.tools.dfnedit.model;

import java.util.Comparator;

public class DefinitionFileVersionModelComparator implements Comparator<DefinitionFileVersionModel> {
	@Override
	public int compare(DefinitionFileVersionModel first, DefinitionFileVersionModel second) {
		String id1 = first.getId();
		String id2 = second.getId();
		return id1.compareTo(id2);
	}
}
