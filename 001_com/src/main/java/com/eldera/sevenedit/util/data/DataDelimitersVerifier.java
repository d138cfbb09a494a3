/*
 * Checks a set of delimiters and leaves the outcome in the error, warning and message fields,
 * which callers read through the getters after calling verify. Duplicates are checked first. Then
 * the field, component, escape, repetition and subcomponent delimiters are checked in that order,
 * and each must be printable ASCII and not a letter or digit. The first failure sets error and a
 * message, then stops, so at most one problem is reported per call.
 */
package com.eldera.sevenedit.util.data;

import com.eldera.sevenedit.parser.Delimiters;

public class DataDelimitersVerifier {

	boolean error;
	boolean warning;
	String message;
	
	public DataDelimitersVerifier() {
	}

	/**
	 * Clears all results first, so a verifier reused across calls never reports an earlier call's
	 * error or message.
	 */
	public void verify(Delimiters delimiters) {
		error = false;
		warning = false;
		message = null;

		// check repeated delimiters
		Character dd = findDuplicatedDelimiter(delimiters);
		if (dd != null) {
			error = true;
			message = "Duplicated delimiter: '" + dd + "'";
			return;
		}

		// no letters or digits
		if (isVisibleAscii(delimiters.getFieldDelimiter())
				&& !Character.isLetterOrDigit(delimiters.getFieldDelimiter())) {

		} else {
			error = true;
			message = "Invalid field delimiter: '"
					+ delimiters.getFieldDelimiter() + "'";
			return;
		}
		if (isVisibleAscii(delimiters.getComponentDelimiter())
				&& !Character.isLetterOrDigit(delimiters.getComponentDelimiter())) {

		} else {
			error = true;
			message = "Invalid component delimiter: '"
					+ delimiters.getComponentDelimiter() + "'";
			return;
		}
		if (isVisibleAscii(delimiters.getEscapeDelimiter())
				&& !Character.isLetterOrDigit(delimiters.getEscapeDelimiter())) {

		} else {
			error = true;
			message = "Invalid escape delimiter: '"
					+ delimiters.getEscapeDelimiter() + "'";
			return;
		}
		if (isVisibleAscii(delimiters.getRepeatDelimiter())
				&& !Character.isLetterOrDigit(delimiters.getRepeatDelimiter())) {

		} else {
			error = true;
			message = "Invalid repetition delimiter: '"
					+ delimiters.getRepeatDelimiter() + "'";
			return;
		}
		if (isVisibleAscii(delimiters.getSubcomponentDelimiter())
				&& !Character.isLetterOrDigit(delimiters
						.getSubcomponentDelimiter())) {

		} else {
			error = true;
			message = "Invalid subcomponent delimiter: '"
					+ delimiters.getSubcomponentDelimiter() + "'";
			return;
		}

	}

	/**
	 * Accepts 0x21 '!' through 0x7E '~', so space (0x20), tab, other control characters and all
	 * non-ASCII characters fail.
	 */
	private boolean isVisibleAscii(char c) {
		return c >= 0x21 && c <= 0x7E;
	}

	/**
	 * Compares every pair of toChars() entries and returns the first character that appears again
	 * later, or null when all differ. For example, with chars ['|', '^', '|'] the match is found
	 * at i=0, j=2, and '|' is returned.
	 */
	private Character findDuplicatedDelimiter(Delimiters delimiters) {
		char[] ary = delimiters.toChars();
		for (int i = 0; i < ary.length; i++) {
			char b1 = ary[i];
			for (int j = i + 1; j < ary.length; j++) {
				if (b1 == ary[j])
					return new Character(b1);
			}
		}
		return null;
	}

	public boolean isError() {
		return error;
	}

	public boolean isWarning() {
		return warning;
	}

	public String getMessage() {
		return message;
	}

}
