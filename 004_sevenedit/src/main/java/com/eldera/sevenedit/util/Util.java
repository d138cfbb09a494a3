package com.eldera.sevenedit.util;

import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.parser.Delimiters;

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
	/**
	 * Searches for MSH segment from the beginning of an HL7 message.
	 * @param messageData a string containing HL7 message data
	 * @return MSH segment or null if cannot find segment
	 */
	public static String findMSH(String messageData) {
		return findMSH(messageData,"\r");
	}
	/**
	 * Searches for MSH segment from the beginning of an HL7 message.
	 * @param messageData a string containing HL7 message data
	 * @param segmentDelimiter a segment delimiter
	 * @return MSH segment or null if cannot find segment
	 */
	public static String findMSH(String messageData, String segmentDelimiter) {
		String[] segments = StringHelper.explode(messageData, segmentDelimiter);
		for(String sgm : segments) {
			// The first segment starting with "MSH" is returned, even one that is not first in the
			// message.
			if(sgm.length() >= 3 && sgm.startsWith("MSH")) return sgm;
		}
		return null;
	}
	public static Delimiters parseDelimiters(String msh) {
		Delimiters d = new Delimiters();
		// Missing characters keep the defaults from new Delimiters(); MSH-1 is the fourth
		// character and MSH-2 holds the next four.
		if(msh.length() < 3) return d;
		if(msh.length() >= 4) d.setFieldDelimiter(msh.charAt(3));
		if(msh.length() >= 5) d.setComponentDelimiter(msh.charAt(4));
		if(msh.length() >= 6) d.setRepeatDelimiter(msh.charAt(5));
		if(msh.length() >= 7) d.setEscapeDelimiter(msh.charAt(6));
		if(msh.length() >= 8) d.setSubcomponentDelimiter(msh.charAt(7));
		return d;
	}
	public static String parseMessageName(String msh) {
		try {
			if(msh == null) return null;
			msh = msh.trim();
			if(!msh.startsWith("MSH")) return null;
			if(msh.length() < 9) return null;
			char fieldSep = msh.charAt(3);
			char compSep = msh.charAt(4);
			// Splitting on the field separator makes the separator itself field 1, so tokens[n] is
			// MSH-(n+1), e.g. tk[8] is MSH-9 and tk[11] is MSH-12.
			String[] tk = StringHelper.explode(msh, fieldSep);
			if(tk.length < 9) return null;
			String messageName = tk[8];
			String[] tk2 = StringHelper.explode(messageName, compSep);
			String messageType = tk2[0];
			String messageEvent = tk2.length >= 2 ? tk2[1] : null;
			// For "ADT^A01" this gives "ADT_A01"; with no component it gives only "ADT".
			if(messageEvent == null) return messageType;
			else return messageType + "_" + messageEvent;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static String parseMessageControlId(String msh) {
		try {
			if(msh == null) return null;
			msh = msh.trim();
			if(!msh.startsWith("MSH")) return null;
			if(msh.length() < 10) return null;
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if(tk.length < 10) return null;
			return tk[9];
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static String getMessageDate(String msh) {
		try {
			if(msh == null) return null;
			msh = msh.trim();
			if(!msh.startsWith("MSH")) return null;
			if(msh.length() < 7) return null;
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if(tk.length < 7) return null;
			String dateStr = tk[6];
			return dateStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static Calendar parseMessageDate(String msh) {
		try {
			if(msh == null) return null;
			msh = msh.trim();
			if(!msh.startsWith("MSH")) return null;
			if(msh.length() < 7) return null;
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if(tk.length < 7) return null;
			String dateStr = tk[6];
			if(dateStr.length() == 0) return null;
			try {
				HL7Timestamp ts = HL7Timestamp.parse(dateStr);
				return ts.toCalendar();
			}
			catch (Exception e) {}
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static String parseMessageVersion(String msh) {
		try {
			if(msh == null) return null;
			msh = msh.trim();
			if(!msh.startsWith("MSH")) return null;
			if(msh.length() < 9) return null;
			char fieldSep = msh.charAt(3);
			String[] tk = StringHelper.explode(msh, fieldSep);
			if(tk.length < 12) return null;
			String version = tk[11];
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static Map<String,String> extractFileBatchSegments(String data, String sgmDlm) {
		try {
			Map<String,String> map = new HashMap<String,String>();
			String[] lines = StringHelper.explode(data,sgmDlm);
			Delimiters dlm = null;
			for(int i=0; i<lines.length; i++) {
				String line = lines[i];
				if(line.startsWith("FHS") || line.startsWith("BHS")) {
					dlm = parseDelimiters(line);
					// The shift of 1 is needed because the field separator is itself field 1 for
					// header segments; footers use no shift.
					extractFieldValuesHdr(map, line, dlm, 1);
				}
				else if(line.startsWith("FTS") || line.startsWith("BTS")) {
					// A trailer with no header before it falls back to default delimiters.
					if(dlm == null) dlm = new Delimiters();
					extractFieldValuesFtr(map, line, dlm);
				}
			}
			// Gives null, not an empty map, when no header or trailer segments are found.
			if(map.size() == 0) map = null;
			return map;
		}
		catch (Exception e) {
			throw new RuntimeException("Error extracting segments.", e);
		}
	}
	
	public static void extractFieldValuesHdr(Map<String,String> map, String line, Delimiters delimiters, int shift) {
		String[] fields = StringHelper.explode(line, delimiters.getFieldDelimiter());
		String sgmName = fields[0];
		map.put(sgmName+"-1", ""+delimiters.getFieldDelimiter());
		map.put(sgmName+"-2", ""+delimiters.getComponentDelimiter() + delimiters.getRepeatDelimiter() + delimiters.getEscapeDelimiter() + delimiters.getSubcomponentDelimiter());
		for(int j=1; j<fields.length; j++) {
			// Empty fields are left out of the map, not stored as empty strings.
			if(fields[j].length() == 0) continue;
			map.put(sgmName+"-"+(j+shift), fields[j]);
		}
	}

	public static void extractFieldValuesFtr(Map<String,String> map, String line, Delimiters delimiters) {
		String[] fields = StringHelper.explode(line, delimiters.getFieldDelimiter());
		String sgmName = fields[0];
		for(int j=1; j<fields.length; j++) {
			if(fields[j].length() == 0) continue;
			map.put(sgmName+"-"+j, fields[j]);
		}
	}
	
	/**
	 * Replaces all occurences of <b>what</b> in <b>text</b> string with <b>with</b> string.
	 * Case sensitive.
	 * @param text
	 * @param what
	 * @param with
	 * @return
	 */
	public static String replaceAll(String text, String what, String with) {
		if(text == null) return null;
		// An empty search string would match at every index and never advance, so it is refused.
		if(what == null || with == null || what.length() == 0) return text;
		StringBuffer sb = new StringBuffer();
		int idx = 0;
		int whatLen = what.length();
		int textLen = text.length();
		int curIdx = 0;
		// The search resumes after each replacement, so text inserted by "with" is never scanned
		// again.
		while((idx = text.indexOf(what, curIdx)) != -1) {
			sb.append(text.substring(curIdx, idx));
			sb.append(with);
			curIdx = idx + whatLen;
		}
		if(curIdx < textLen) {
			sb.append(text.substring(curIdx, textLen));
		}
		return sb.toString();
	}

	public static void saveMap(Map<String,String> map, File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			saveMap(map, os);
			os.close();			
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving map to a file.", e);
		}
	}
	
	public static void saveMap(Map<String,String> map, OutputStream os) {
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			if(map != null && map.size() > 0) {
				Set<String> keys = map.keySet();
				// Keys are written sorted so the output is the same from run to run.
				TreeSet<String> keysSorted = new TreeSet<String>(keys);
				for(String key : keysSorted) {
					String value = map.get(key);
					String line = StringHelper.implodeCsv(new String[] {key, value});
					writer.write(line);
					writer.write("\n");
					writer.flush();
				}
			}
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			throw new RuntimeException("Error saving map.", e);
		}
	}	
	
	public static Map<String,String> readMap(InputStream is) {
		try {
			Map<String,String> map = new HashMap<String,String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String line;
			while((line = reader.readLine()) != null) {
				// Blank lines and lines starting with '#' are ignored; every other line needs at
				// least two CSV tokens.
				if(line.length() == 0 || line.startsWith("#")) continue;
				String[] tokens = StringHelper.explodeCsv(line);
				map.put(tokens[0], tokens[1]);
			}
			return map;
		}
		catch (Exception e) {
			throw new RuntimeException("Error reading map.", e);
		}
	}
	
	public static Map<String,String> readMap(File file) {
		try {
			// Gives null for a missing file, but an empty map for an empty file.
			if(!file.exists()) return null;
			FileInputStream is = new FileInputStream(file);
			Map<String,String> map = readMap(is);
			is.close();
			return map;
		}
		catch (Exception e) {
			throw new RuntimeException("Error reading map from a file.", e);
		}
	}
	
	/**
	 * Escapes non-printable characters in <b>text</b>. That is, if character's code is not within range of 32--126 and not above 0xFF,
	 * then it is replaced with string in the format of "\0xHH", where "HH" is a hex rendering of the character.
	 * A backslash is written as two backslashes.
	 * @param text the string to be escaped
	 * @return escaped string
	 */
	public static String escape(String text) {
		if(text == null) return null;
		StringBuffer sb = new StringBuffer();
		int n = text.length();
		for(int i=0; i<n; i++) {
			char ch = text.charAt(i);
			if(ch == '\\') {
				sb.append("\\\\");
			}
			else if((ch >= 32 && ch <= 126) || ch > 0xFF) {
				sb.append(ch);
			}
			else {
				// Codes here are at most 0xFF, so they fit the two hex digits that unescape()
				// reads back.
				String hex = Integer.toHexString(ch).toUpperCase();
				sb.append("\\0x");
				// Pads single digits, e.g. tab (9) becomes "\0x09".
				if(hex.length() < 2) sb.append("0");
				sb.append(hex);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Converts string in the format of "\0xHH", where "HH" is a hex rendering of the character to the corresponding character.
	 * @param text the string to be unescaped
	 * @return unescaped string
	 */
	public static String unescape(String text) {
		if(text == null) return null;
		StringBuffer sb = new StringBuffer();
		int n = text.length();
		for(int i=0; i<n; i++) {
			char ch = text.charAt(i);
			if(ch == '\\') {
				if(i+1 < n) {
					char ch2 = text.charAt(i+1);
					// n, r and t escapes are decoded here although escape() never writes them;
					// escape() only emits "\0xHH" forms and doubled backslashes.
					if(ch2 == '\\') {
						sb.append('\\');
						i++;
						continue;
					}
					if(ch2 == 'n') {
						sb.append('\n');
						i++;
						continue;
					}					
					if(ch2 == 'r') {
						sb.append('\r');
						i++;
						continue;
					}					
					if(ch2 == 't') {
						sb.append('\t');
						i++;
						continue;
					}					
				}
				else {
					throw new RuntimeException("Hex code expected after '\\' charater.");
				}
				// Needs four characters after the backslash ("0xHH"); a shorter tail makes
				// substring throw instead of the messages below.
				String hex = text.substring(i+1, i+5);
				if(hex.toUpperCase().startsWith("0X")) {
					int code;
					try {
						code = Integer.parseInt(hex.substring(2), 16);
					}
					catch (Exception e) {
						throw new RuntimeException("Unable to parse hex code: '"+hex+"'");
					}
					sb.append((char)code);
					// Skips "0xHH"; the loop's own i++ then moves past the last hex digit.
					i+=4;
				}
				else {
					throw new RuntimeException("Hex code expected after '\\' character, but found '"+hex+"'");
				}
			}
			else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns "???" if argument string is null, otherwise returns argument string.
	 * @param text
	 * @return
	 */
	public static String nullToQuestions(String text) {
		if(text == null) return "???";
		else return text;
	}
	
	/**
	 * If list contains subList, then move sublist elements to targetIdx.
	 * @param list
	 * @param subList
	 * @param targetIdx
	 */
	public static void moveSubList(List list, List subList, int targetIdx) {
		if(list == null || subList == null || targetIdx < 0) return;
		// Copies the sublist so that replacing elements in the list cannot change what is being
		// inserted.
		subList = new ArrayList(subList);
		ArrayList dummyObjects = new ArrayList(subList.size());
		// Fresh placeholders hold the old slots so the indices do not shift before the insert at
		// targetIdx; they are removed afterwards by identity. Every sublist element must be in the
		// list, or indexOf gives -1 and set throws.
		for(int i=0; i<subList.size(); i++) dummyObjects.add(new Object());
		for(int i=0; i<subList.size(); i++) list.set(list.indexOf(subList.get(i)), dummyObjects.get(i));
		list.addAll(targetIdx, subList);
		list.removeAll(dummyObjects);
	}
	
	public static String padWithZeroes(int num, int size) {
		String str = Integer.toString(num);
		StringBuilder sb = new StringBuilder();
		// A number already as long as size, or longer, is returned without padding; a negative
		// number keeps its sign after the zeroes.
		int n = size - str.length();
		for(int i=0; i<n; i++) sb.append("0");
		sb.append(str);
		return sb.toString();
	}
	
	public static String generateControlId() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int ms = calendar.get(Calendar.MILLISECOND);
		// Gives "MSG-yyyyMMdd-HHmmss-" plus milliseconds padded to four digits, e.g. 7 ms gives
		// "0007"; two calls in the same millisecond give equal ids.
		return "MSG-" + year + padWithZeroes(month, 2) + padWithZeroes(day, 2) + "-" + padWithZeroes(hour, 2) + padWithZeroes(min, 2) + padWithZeroes(sec, 2) + "-" + padWithZeroes(ms, 4);
	}
}
