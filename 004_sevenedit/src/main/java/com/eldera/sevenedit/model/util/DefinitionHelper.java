/*
 * Returns the largest version string of a definition factory, or null when the factory or its
 * versions are null or empty.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;

import java.util.Collections;
import java.util.List;

public class DefinitionHelper {

	public static String getHighestVersion(IDefinitionFactory definitionFactory) {
		if (definitionFactory == null) {
			return null;
		}
		return findHighestVersion(definitionFactory.getVersions());
	}

	private static String findHighestVersion(List<String> versions) {
		if (versions == null || versions.size() == 0) {
			return null;
		}
		// The sort is lexicographic: for "2.5" and "2.10", the last is "2.5".
		Collections.sort(versions);
		return versions.get(versions.size() - 1);
	}
}
