/*
 * Static helpers mostly for HL7 message text: finding the MSH segment, reading its delimiters and
 * header fields by position, and gathering file and batch header and trailer fields into a map.
 * Besides these it stores string maps as UTF-8 CSV, escapes and unescapes control characters,
 * moves items within a list and builds message control ids. The MSH readers split on the character
 * at index 3, the field separator in HL7, and return null rather than throw on malformed input.
 */
package com.eldera.sevenedit.util;

import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Util {

	public static String findMSH(String messageData) {
		// Uses carriage return as the segment separator.
		return findMSH(messageData, "\r");
	}

	public static String findMSH(String messageData, String segmentDelimiter) {
		String[] segments = StringHelper.explode(messageData, segmentDelimiter);
		for (int i=0, n=segments.length; i<n; i++) {
			String sgm = segments[i];
			// Returns the first segment that starts with "MSH", or null when there is none.
			if (sgm.length()>=3 && sgm.startsWith("MSH")) {
				return sgm;
			}
		}
		return null;
	}
	
	/**
	 * Reads the delimiters by position: index 3 is the field delimiter, and 4 to 7 are component,
	 * repeat, escape and subcomponent, so "MSH|^~\&" gives | ^ ~ \ &. Any position past the end of
	 * the string keeps the Delimiters default.
	 */
	public static Delimiters parseDelimiters(String msh) {
		Delimiters d = new Delimiters();
		if (msh.length()<3) {
			return d;
		}
		if (msh.length()>=4) {
			d.setFieldDelimiter(msh.charAt(3));
		}
		if (msh.length()>=5) {
			d.setComponentDelimiter(msh.charAt(4));
		}
		if (msh.length()>=6) {
			d.setRepeatDelimiter(msh.charAt(5));
		}
		if (msh.length()>=7) {
			d.setEscapeDelimiter(msh.charAt(6));
		}
		if (msh.length()>=8) {
			d.setSubcomponentDelimiter(msh.charAt(7));
		}
		return d;
	}
	
	public static String parseMessageName(String msh) {
		try {
			if (msh == null)
				return null;
			msh = msh.trim();
			if (!msh.startsWith("MSH"))
				return null;
			if (msh.length() < 9)
				return null;
			
			char fieldSep = msh.charAt(3);
			char compSep = msh.charAt(4);
			// Token 0 is the segment name and the field separator itself counts as MSH-1, so token
			// n holds MSH-(n+1); tk[8] is MSH-9, the message type.
			String[] tk = StringHelper.explode(msh, fieldSep);
			if (tk.length < 9)
				return null;
			String messageName = tk[8];
			String[] tk2 = StringHelper.explode(messageName, compSep);
			String messageType = tk2[0];
			String messageEvent = tk2.length >= 2? tk2[1]: null;
			
			// "ADT^A01" gives "ADT_A01"; a lone "ACK" gives "ACK".
			if (messageEvent == null)
				return messageType;				
			return messageType + "_" + messageEvent;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	public static String parseMessageControlId(String msh) {
		try {
			if (msh == null)
				return null;
			msh = msh.trim();
			if (!msh.startsWith("MSH"))
				return null;
			if (msh.length() < 10)
				return null;
			
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if (tk.length < 10)
				return null;
			// tk[9] is MSH-10, the message control id.
			return tk[9];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	public static String getMessageDate(String msh) {
		try {
			if (msh == null)
				return null;
			msh = msh.trim();
			if (!msh.startsWith("MSH"))
				return null;
			if (msh.length() < 7)
				return null;
			
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if (tk.length < 7)
				return null;
			// tk[6] is MSH-7, returned as raw text without parsing.
			return tk[6];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	public static java.util.Calendar parseMessageDate(String msh) {
		try {
			if (msh == null)
				return null;
			msh = msh.trim();
			if (!msh.startsWith("MSH"))
				return null;
			if (msh.length() < 7)
				return null;
			
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if (tk.length < 7)
				return null;
			String dateStr = tk[6];
			if (dateStr.length() == 0)
				return null;
			
			try {
				// A timestamp that fails to parse falls through to null with no stack trace,
				// unlike the other failures here.
				HL7Timestamp ts = HL7Timestamp.parse(dateStr);
				return ts.toCalendar();
			} catch (Exception e) {
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	public static String parseMessageVersion(String msh) {
		try {
			if (msh == null)
				return null;
			msh = msh.trim();
			if (!msh.startsWith("MSH"))
				return null;
			if (msh.length() < 9)
				return null;
			
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if (tk.length < 12)
				return null;
			// tk[11] is MSH-12, the version id.
			return tk[11];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Collects the fields of every FHS, BHS, FTS and BTS segment into one map with keys such as
	 * "BHS-4"; a later segment with the same name overwrites earlier keys. Returns null rather
	 * than an empty map when none is found, and wraps failures in a RuntimeException.
	 */
	public static Map<String,String> extractFileBatchSegments(String data, String sgmDlm) {
		try {
			Map<String,String> map = new HashMap<String,String>();
			String[] lines = StringHelper.explode(data, sgmDlm);
			Delimiters delimiters = null;

			for (int i=0; i<lines.length; i++) {
				String line = lines[i];

				if (line.startsWith("FHS") || line.startsWith("BHS")) {
					// These header delimiters then apply to the trailers that follow; a trailer
					// with no header before it uses the Delimiters defaults.
					delimiters = parseDelimiters(line);
					extractFieldValuesHdr(map, line, delimiters, 1);

				} else if (line.startsWith("FTS") || line.startsWith("BTS")) {
					if (delimiters == null)
						delimiters = new Delimiters();
					extractFieldValuesFtr(map, line, delimiters);

				}
			}

			if (map.size() == 0)
				map = null;

			return map;
		} catch (Exception e) {
			throw new RuntimeException("Error extracting segments.", e);
		}
	}

	/**
	 * Header fields are numbered like MSH: field 1 is the separator and field 2 the four encoding
	 * characters, so token j is stored as field j+shift. With shift 1, "BHS|^~\&|APP" stores APP
	 * as BHS-3, and token 1 writes field 2 again from the raw text.
	 */
	public static void extractFieldValuesHdr(Map<String,String> map, String line, Delimiters delimiters, int shift) {
		String[] fields = StringHelper.explode(line, delimiters.getFieldDelimiter());
		String sgmName = fields[0];
		map.put(sgmName+"-1", ""+delimiters.getFieldDelimiter());
		map.put(sgmName+"-2", ""+delimiters.getComponentDelimiter()+
				delimiters.getRepeatDelimiter()+
				delimiters.getEscapeDelimiter()+
				delimiters.getSubcomponentDelimiter());

		for (int j=1; j<fields.length; j++) {
			if (fields[j].length() == 0)
				continue; //skip empty fields
			map.put(sgmName+"-"+(j+shift), fields[j]);
		}
	}

	/**
	 * Trailers have no encoding fields, so token j maps straight to field j; "BTS|5" stores 5 as
	 * BTS-1.
	 */
	public static void extractFieldValuesFtr(Map<String,String> map, String line, Delimiters delimiters) {
		String[] fields = StringHelper.explode(line, delimiters.getFieldDelimiter());
		String sgmName = fields[0];

		for (int j=1; j<fields.length; j++) {
			if (fields[j].length() == 0)
				continue; //skip empty fields
			map.put(sgmName+"-"+(j), fields[j]);
		}
	}

	/**
	 * Literal, non-regex replacement of each non-overlapping match, scanned left to right, so
	 * replacing "aa" in "aaa" with "b" gives "ba". A null str returns null; a null or empty
	 * pattern, or a null replacement, returns str unchanged.
	 */
	public static String replaceAll(String str, String what, String with) {
		if (str == null)
			return null;
		if (what == null || what.length() == 0 || with == null)
			return str;

		StringBuffer sb = new StringBuffer();
		int whatLen = what.length();
		int strLen = str.length();
		int idx = 0, curIdx = 0;

		while ((idx = str.indexOf(what, curIdx)) != -1) {
			sb.append(str.substring(curIdx, idx));
			sb.append(with);
			curIdx = idx + whatLen;
		}

		// Appends the tail after the last match, which is the whole string when nothing matched.
		if (curIdx < strLen) {
			sb.append(str.substring(curIdx, strLen));
		}

		return sb.toString();
	}

	public static void saveMap(Map<String,String> map, File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			saveMap(map, os);
			os.close();
		} catch (Exception e) {
			throw new RuntimeException("Error saving map to a file.", e);
		}
	}

	/**
	 * Writes one CSV line per entry in sorted key order, so the output is the same for equal maps;
	 * a null or empty map writes nothing. Closing the writer also closes the given stream.
	 */
	public static void saveMap(Map<String,String> map, OutputStream os) {
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));

			if (map != null && map.size() > 0) {
				Set<String> keys = map.keySet();
				TreeSet<String> keysSorted = new TreeSet<String>(keys);

				for (String key: keysSorted) {
					String value = map.get(key);
					String line = StringHelper.implodeCsv(new String[] {key, value});
					writer.write(line);
					writer.write("\n");
					writer.flush();
				}
			}

			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("Error saving map.", e);
		}
	}

	/**
	 * Reverse of saveMap: each line that is not empty and does not start with "#" is split as CSV,
	 * and its first two tokens become key and value. A later duplicate key overwrites an earlier
	 * one.
	 */
	public static Map<String,String> readMap(InputStream is) {
		try {
			Map<String,String> map = new HashMap<String,String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] tokens = StringHelper.explodeCsv(line);
				map.put(tokens[0], tokens[1]);
			}

			return map;
		} catch (Exception e) {
			throw new RuntimeException("Error reading map.", e);
		}
	}

	public static Map<String,String> readMap(File file) {
		try {
			// A missing file gives null, not an empty map, so callers can tell an absent file from
			// an empty one.
			if (!file.exists())
				return null;
			FileInputStream is = new FileInputStream(file);
			Map<String,String> map = readMap(is);
			is.close();
			return map;
		} catch (Exception e) {
			throw new RuntimeException("Error reading map from a file.", e);
		}
	}

	/**
	 * Turns characters below 32, and 127 to 255, into \0xHH so that unescape can restore them; a
	 * tab becomes \0x09.
	 */
	public static String escape(String str) {
		if (str == null)
			return null;

		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for (int i=0; i<n; i++) {
			char ch = str.charAt(i);
			if (ch == '\\') { //escaped backslash
				sb.append("\\\\");
			} else if ((ch >= 32 && ch <= 126) || ch > 0xFF) { //printable ascii, or beyond two hex digits
				sb.append(ch);
			} else {
				// Characters above 0xFF are kept as they are, because unescape() takes exactly two
				// hex digits.
				String hex = Integer.toHexString(ch).toUpperCase();
				sb.append("\\0x");
				// Pads single-digit codes, so newline (0xA) becomes \0x0A, keeping four characters
				// after the backslash.
				if (hex.length() < 2)
					sb.append("0");
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Accepts \\, \n, \r, \t and \0xHH with x in either case; any other character after a
	 * backslash, or a lone backslash at the end, throws a RuntimeException.
	 */
	public static String unescape(String str) {
		if (str == null)
			return null;

		StringBuffer sb = new StringBuffer();
		int n = str.length();
		for (int i=0; i<n; i++) {
			char ch = str.charAt(i);

			if (ch == '\\') {
				if (i+1 >= n) {
					throw new RuntimeException("Hex code expected after '\\' charater.");
				}
				char ch2 = str.charAt(i+1);

				if (ch2 == '\\') { //escaped backslash
					sb.append('\\');
					i++;
				} else if (ch2 == 'n') { //lf
					sb.append('\n');
					i++;
				} else if (ch2 == 'r') { //cr
					sb.append('\r');
					i++;
				} else if (ch2 == 't') { //tab
					sb.append('\t');
					i++;
				} else {
					String hex = str.substring(i+1, i+5);
					if (!hex.toUpperCase().startsWith("0X")) {
						throw new RuntimeException("Hex code expected after '\\' character, but found '"+hex+"'");
					}

					int code;
					try {
						code = Integer.parseInt(hex.substring(2), 16);
					} catch (Exception e) {
						throw new RuntimeException("Unable to parse hex code: '"+hex+"'");
					}

					sb.append((char)code);
					// Together with the loop increment this steps past the backslash and the four
					// characters "0xHH".
					i += 4;
				}
			} else
				sb.append(ch);
		}
		return sb.toString();
	}

	public static String nullToQuestions(String str) {
		if (str == null)
			return "???";
		return str;
	}

	/**
	 * Moves the items of subList to targetIdx in list, keeping their order; targetIdx counts
	 * positions before the move. For [a,b,c,d] with subList [a] and target 3: [X,b,c,d], then
	 * [X,b,c,a,d], then [b,c,a,d].
	 */
	public static void moveSubList(List list, List subList, int targetIdx) {
		if (list == null || subList == null || targetIdx < 0)
			return;

		//temporary replace items with "dummies" to avoid same object existance
		subList = new ArrayList(subList);
		ArrayList dummyObjects = new ArrayList(subList.size());

		for (int i=0, n=subList.size(); i<n; i++) {
			dummyObjects.add(new Object());
		}
		for (int i=0, n=subList.size(); i<n; i++) {
			// Swapping each item in place keeps list indices valid for the insert, and removing
			// only the placeholders later cannot also drop the moved items.
			list.set(list.indexOf(subList.get(i)), dummyObjects.get(i));
		}

		//insert subList at selected position
		list.addAll(targetIdx, subList);
		//remove "dummy" objects
		list.removeAll(dummyObjects);
	}

	/**
	 * Left-pads with zeros to size digits; a number already that long is returned as is, so (7,2)
	 * gives "07" and (123,2) gives "123".
	 */
	public static String padWithZeroes(int num, int size) {
		String str = Integer.toString(num);
		StringBuilder sb = new StringBuilder();

		int n = size - str.length();
		for (int i=0; i<n; i++) {
			sb.append("0");
		}
		sb.append(str);

		return sb.toString();
	}

	/**
	 * Builds the id from local time: "MSG-", year, month (shifted by one because Calendar months
	 * start at 0) and day, then "-", hour, minute and second, then "-" and milliseconds padded to
	 * four digits, so 9 ms gives "0009". Two calls in the same millisecond return the same id.
	 */
	public static String generateControlId() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int ms = calendar.get(Calendar.MILLISECOND);
		return "MSG-"+year+padWithZeroes(month,2)+padWithZeroes(day,2)+"-"+padWithZeroes(hour,2)+padWithZeroes(min,2)+padWithZeroes(sec,2)+"-"+padWithZeroes(ms,4);
	}

}
