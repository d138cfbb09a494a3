package com.eldera.sevenedit.util;

import java.util.List;

/**
 * Numbered names such as "Untitled 1", "Untitled 2" for new and copied items.
 */
public class SeqNameHelper {

	/**
	 * The base name followed by a space and the smallest number from 1 up that gives a name not
	 * among the existing ones; a null list counts as empty.
	 */
	public static String nextSeqName(String baseName, List<String> existingNames) {
		int n = 1;
		while (existingNames != null && existingNames.contains(baseName + " " + n)) {
			n++;
		}
		return baseName + " " + n;
	}

	/**
	 * Drops a trailing sequence number and the spaces before it, so "Untitled 3" gives "Untitled";
	 * a name that is only a number is kept.
	 */
	public static String trimSeqNumber(String name) {
		if (name == null) {
			return null;
		}
		int end = name.length();
		while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
			end--;
		}
		if (end == name.length() || end == 0 || name.charAt(end - 1) != ' ') {
			return name;
		}
		return name.substring(0, end).trim();
	}
}
