package com.renlano.util.config.util;

import com.eldera.sevenedit.util.StringHelper;

/**
 * CSV joining and splitting for string-array config values, in the same CSV form the program's
 * StringHelper writes and reads.
 */
public class DataHelper {

	/**
	 * Both methods delegate unchanged, so any change to the CSV rules belongs in StringHelper.
	 */
	public static String implodeCsv(String[] values) {
		return StringHelper.implodeCsv(values);
	}

	public static String[] explodeCsv(String line) {
		return StringHelper.explodeCsv(line);
	}
}
