package com.eldera.sevenedit.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Java charsets and the character set names HL7 uses in MSH-18 (HL7 table 0211).
 */
public class EncodingHelper {

	/**
	 * Pairs of Java charset name and HL7 name.
	 */
	static final String[][] ENCODINGS = {
		{ "US-ASCII", "ASCII" },
		{ "ISO-8859-1", "8859/1" },
		{ "ISO-8859-2", "8859/2" },
		{ "ISO-8859-3", "8859/3" },
		{ "ISO-8859-4", "8859/4" },
		{ "ISO-8859-5", "8859/5" },
		{ "ISO-8859-6", "8859/6" },
		{ "ISO-8859-7", "8859/7" },
		{ "ISO-8859-8", "8859/8" },
		{ "ISO-8859-9", "8859/9" },
		{ "ISO-8859-15", "8859/15" },
		{ "UTF-8", "UNICODE UTF-8" },
		{ "UTF-16", "UNICODE UTF-16" },
		{ "UTF-32", "UNICODE UTF-32" },
		{ "JIS_X0201", "ISO IR14" },
		{ "x-JIS0208", "ISO IR87" },
		{ "JIS_X0212-1990", "ISO IR159" },
		{ "GB18030", "GB 18030-2000" },
		{ "EUC-KR", "KS X 1001" },
		{ "x-EUC-TW", "CNS 11643-1992" },
		{ "Big5", "BIG-5" },
	};

	/**
	 * The HL7 name of a Java charset, e.g. "UNICODE UTF-8" for "UTF-8"; a charset HL7 has no
	 * name for is returned under its Java name.
	 */
	public static String getHL7EncodingByJavaEncoding(String javaEncoding) {
		// Java names match case-insensitively, and the first matching pair wins.
		for (String[] pair : ENCODINGS) {
			if (pair[0].equalsIgnoreCase(javaEncoding)) {
				return pair[1];
			}
		}
		// For example, "windows-1252" has no pair and comes back unchanged.
		return javaEncoding;
	}

	/**
	 * The Java charset an HL7 character set name (MSH-18) stands for, or null when the name is
	 * unknown or the charset is not available here.
	 */
	public static Charset getJavaEncodingByHL7Encoding(String hl7Encoding) {
		if (hl7Encoding == null) {
			return null;
		}
		for (String[] pair : ENCODINGS) {
			// The HL7 name is trimmed and matched case-insensitively, so " unicode utf-8 " finds
			// UTF-8. A pair whose charset this JVM lacks is skipped, and later pairs are still
			// tried.
			if (pair[1].equalsIgnoreCase(hl7Encoding.trim()) && Charset.isSupported(pair[0])) {
				return Charset.forName(pair[0]);
			}
		}
		return null;
	}

	/**
	 * Adds to the list each character of the text that the charset cannot encode, once; the list
	 * is created at the first such character, so with none found the given list (maybe null) is
	 * returned as it came.
	 */
	public static List<Character> getOffendingCharacters(String text, Charset charset, List<Character> offendingCharacters) {
		CharsetEncoder encoder = charset.newEncoder();
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);
			// A surrogate pair is checked as one character; a lone surrogate is checked alone.
			String chunk = Character.isHighSurrogate(ch) && i + 1 < n && Character.isLowSurrogate(text.charAt(i + 1))
					? text.substring(i, i + 2) : String.valueOf(ch);
			if (!encoder.canEncode(chunk)) {
				if (offendingCharacters == null) {
					offendingCharacters = new ArrayList<Character>();
				}
				for (int j = 0; j < chunk.length(); j++) {
					// Each character is kept once, in first-seen order. Both halves of an
					// unencodable pair are added.
					if (!offendingCharacters.contains(chunk.charAt(j))) {
						offendingCharacters.add(chunk.charAt(j));
					}
				}
			}
			// Steps past the low surrogate already checked together with its high half.
			i += chunk.length() - 1;
		}
		return offendingCharacters;
	}
}
