package com.eldera.sevenedit.db.legacy.v1x.model.defs.io;

/**
 * Versions of the 1.x definitions format as format.xml names them ("1", "2", "3", or with a
 * minor part such as "3.0"); the code is the major number, the schema version the binary layout
 * depends on.
 */
public class FormatVersion
{
	public static final int MIN_VERSION = 1;
	public static final int MAX_VERSION = 3;

	public static boolean isVersionSuported(String version) {
		int code = getVersionCode(version);
		return code >= MIN_VERSION && code <= MAX_VERSION;
	}

	/**
	 * Returns -1 for a missing or unreadable version.
	 */
	public static int getVersionCode(String version) {
		try {
			// Only the part before the first dot is parsed, so "3.0" and "3.7" both give 3, and "
			// 2 " gives 2 after trimming.
			int dot = version.indexOf('.');
			return Integer.parseInt((dot == -1 ? version : version.substring(0, dot)).trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
