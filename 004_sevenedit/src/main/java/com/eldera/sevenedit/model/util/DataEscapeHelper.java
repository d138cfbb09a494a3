package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.parser.Delimiters;

public class DataEscapeHelper {

	public static String escape(String data, Delimiters delimiters) {
		return escape(data, delimiters, false);
	}
	
	/**
	 * Escape the data so that it can be used as field or component data.
	 * Formatting escape codes (eg. \.br\) are supported. Nested field/component 
	 * delimiters are escaped so that they can be used as field or component data.
	 * 
	 * @param data data to replace escape chars
	 * @param delimiters delimiters used
	 * @param formatted formatted text (allow component delimiters)
	 * @return escaped data
	 */
	public static String escape(String data, Delimiters delimiters, boolean formatted) {
		if (data == null) {
			return null;
		}
		if (delimiters == null) {
			return data;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0, n = data.length(); i < n; i++) {
			char c = data.charAt(i);
			// An escape char is kept only when it opens a recognised sequence closed by a later
			// escape char; otherwise it becomes the escaped escape sequence.
			if (c == delimiters.getEscapeDelimiter()) {
				//this can be delimiter applied to escape sequence or a regular character
				int idx = data.indexOf(delimiters.getEscapeDelimiter(), i + 1); //find next delimiter 
				if (idx == -1) { //is not used as escape char
					sb.append(delimiters.getEscapeDelimiter() + "E" + delimiters.getEscapeDelimiter());
					continue;
				}
				// Two escape chars in a row hold an empty sequence; only the first is escaped here
				// and the second is handled on the next pass.
				if ((idx - i) == 1) { //just two escape delimiters in a row
					sb.append(delimiters.getEscapeDelimiter() + "E" + delimiters.getEscapeDelimiter());
					continue;
				}
				String escSeq = data.substring(i + 1, idx);
				if (! (	"F".equalsIgnoreCase(escSeq) 
						|| "S".equalsIgnoreCase(escSeq) 
						|| "R".equalsIgnoreCase(escSeq) 
						|| "T".equalsIgnoreCase(escSeq) 
						|| "E".equalsIgnoreCase(escSeq) 
						|| "H".equalsIgnoreCase(escSeq) 
						|| "N".equalsIgnoreCase(escSeq)
						|| ".br".equals(escSeq.toLowerCase())
						|| ".fi".equals(escSeq.toLowerCase())
						|| ".nf".equals(escSeq.toLowerCase())
						|| ".ce".equals(escSeq.toLowerCase())
						|| escSeq.toLowerCase().startsWith("c")
						|| escSeq.toLowerCase().startsWith("m")
						|| escSeq.toLowerCase().startsWith("x")
						|| escSeq.toLowerCase().startsWith("z")
						|| escSeq.toLowerCase().startsWith(".sp")
						|| escSeq.toLowerCase().startsWith(".in")
						|| escSeq.toLowerCase().startsWith(".ti")
						|| escSeq.toLowerCase().startsWith(".sk")
						)
					) {
					// Unknown sequence: only this escape char is escaped, and the text after it is
					// processed char by char.
					sb.append(delimiters.getEscapeDelimiter() + "E" + delimiters.getEscapeDelimiter());
				} else {
					sb.append(delimiters.getEscapeDelimiter() + escSeq + delimiters.getEscapeDelimiter());
					// Skips to the closing escape char so the sequence body is not escaped again.
					i = idx;
				}
			} else if (c == delimiters.getFieldDelimiter()) {
				sb.append(delimiters.getEscapeDelimiter() + "F" + delimiters.getEscapeDelimiter());
			} else if (c == delimiters.getComponentDelimiter() && !formatted) {
				sb.append(delimiters.getEscapeDelimiter() + "S" + delimiters.getEscapeDelimiter());
			} else if (c == delimiters.getRepeatDelimiter()) {
				sb.append(delimiters.getEscapeDelimiter() + "R" + delimiters.getEscapeDelimiter());
			} else if (c == delimiters.getSubcomponentDelimiter()) {
				sb.append(delimiters.getEscapeDelimiter() + "T" + delimiters.getEscapeDelimiter());
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Rescans from the start after each replacement, so dst must not contain src or the loop never
	 * ends.
	 */
	public static void replace(StringBuffer sb, String src, String dst) {
		int idx = -1;
		while ((idx = sb.indexOf(src)) != -1) {
			sb.replace(idx, idx + src.length(), dst);
		}
	}
	
	/**
	 * Escapes every lone escape char that does not start a sequence with a known code letter;
	 * chars up to the next escape char are treated as that sequence.
	 */
	public static void replaceEscapeChar(StringBuffer sb, char escChar) {
		boolean escSeq = false;
		for (int idx = 0; idx < sb.length();) {
			char c = sb.charAt(idx);
			if (escSeq) {
				if (c == escChar) {
					escSeq = false;
				}
			} else if (c == escChar) {
				if (idx + 1 < sb.length()) {
					char nextChar = sb.charAt(idx + 1);
					if ((nextChar == 'H' || nextChar == 'N' || nextChar == 'F' || nextChar == 'S' ||
							nextChar == 'T' || nextChar == 'R' || nextChar == 'E' || nextChar == 'X' ||
							nextChar == 'Z' || nextChar == 'C' || nextChar == 'M')) {
						escSeq = true;
					} else {
						// Skips the three inserted chars so the new escape chars are not read
						// again.
						sb.replace(idx, idx + 1, escChar + "E" + escChar);
						idx += 3;
						continue;
					}
				} else {
					sb.replace(idx, idx + 1, escChar + "E" + escChar);
					idx += 3;
					continue;
				}
			}
			idx++;
		}
	}
	
	/**
	 * Unescape data. 
	 * 
	 * @param str input string
	 * @param delimiters delimiters used
	 * @return unescaped string
	 */
	public static String unescape(String str, Delimiters delimiters) {
		if (str == null || str.isEmpty() || delimiters == null) {
			return str;
		}
		StringBuffer sb = new StringBuffer(str);
		//handle only simple escape sequences
		replace(sb, delimiters.getEscapeDelimiter() + "F" + delimiters.getEscapeDelimiter(), delimiters.getFieldDelimiter() + "");
		replace(sb, delimiters.getEscapeDelimiter() + "S" + delimiters.getEscapeDelimiter(), delimiters.getComponentDelimiter() + "");
		replace(sb, delimiters.getEscapeDelimiter() + "R" + delimiters.getEscapeDelimiter(), delimiters.getRepeatDelimiter() + "");
		replace(sb, delimiters.getEscapeDelimiter() + "T" + delimiters.getEscapeDelimiter(), delimiters.getSubcomponentDelimiter() + "");
		replace(sb, delimiters.getEscapeDelimiter() + "E" + delimiters.getEscapeDelimiter(), delimiters.getEscapeDelimiter() + "");
		return sb.toString();
	}
}
