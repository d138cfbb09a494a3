package com.eldera.sevenedit.conn.api.util;

import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.tools.diff.util.core.MessageDelimiters;
import com.eldera.sevenedit.util.StringHelper;

import java.util.Date;

/**
 * Small HL7 data helpers for the connection code and the diff tool.
 */
public class H7DataHelper {

	/**
	 * The date as an HL7 timestamp, e.g. 20240131154500.
	 */
	public static String dateToTs(Date date) {
		return new HL7Timestamp(date).asString(false, false);
	}

	/**
	 * Replaces the escape sequences of the delimiters (\F\ \S\ \R\ \T\ \E\) by the delimiters.
	 */
	public static String unescapeSpecialSymbols(String str, MessageDelimiters delimiters) {
		if (str == null || delimiters == null)
			return str;
		// Nothing can be replaced without the escape character, so the same string comes back.
		char esc = delimiters.getEscapeDelimeter();
		if (str.indexOf(esc) == -1)
			return str;
		StringBuilder sb = new StringBuilder(str.length());
		int n = str.length();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			// A sequence is escape, code letter, escape. An escape within two characters of the
			// end stays literal. With the usual delimiters, a\F\b gives a|b.
			if (c == esc && i + 2 < n && str.charAt(i + 2) == esc) {
				char r;
				switch (str.charAt(i + 1)) {
					case 'F': r = delimiters.getFieldDelimeter(); break;
					case 'S': r = delimiters.getComponentDelimeter(); break;
					case 'R': r = delimiters.getRepeatDelimeter(); break;
					case 'T': r = delimiters.getSubcomponentDelimeter(); break;
					case 'E': r = esc; break;
					// An unknown code keeps the first escape and moves on by one, so its closing
					// escape may open the next sequence: \Z\F\ gives \Z|.
					default: sb.append(c); continue;
				}
				sb.append(r);
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String empty2null(String str) {
		return (str == null || str.length() == 0) ? null : str;
	}

	public static String[] explode(String str, char sep) {
		return StringHelper.explode(str, sep);
	}

	/**
	 * Start and end index pairs of the pieces of str between fromIdx and toIdx separated by sep;
	 * one pair when sep does not occur.
	 */
	public static int[] explode(String str, char sep, int fromIdx, int toIdx) {
		// Separators are counted first so the array holds exactly one pair per piece. Pieces are
		// half open: "a|b|" from 0 to 4 gives 0,1 2,3 4,4, and the last piece is empty.
		int size = 0;
		for (int i = fromIdx; i < toIdx; i++) {
			if (str.charAt(i) == sep)
				size++;
		}
		int[] ary = new int[2 * size + 2];
		int ptr = 0;
		int start = fromIdx;
		for (int i = fromIdx; i < toIdx; i++) {
			if (str.charAt(i) == sep) {
				ary[ptr++] = start;
				ary[ptr++] = i;
				start = i + 1;
			}
		}
		ary[ptr++] = start;
		ary[ptr] = toIdx;
		return ary;
	}

	/**
	 * Message name of a type and an event, e.g. ADT and A01 give ADT_A01; the type alone when
	 * there is no event, null without a type.
	 */
	public static String getMessageName(String type, String event) {
		if (type == null || type.length() == 0)
			return null;
		if (event == null || event.length() == 0)
			return type;
		return type + "_" + event;
	}
}
