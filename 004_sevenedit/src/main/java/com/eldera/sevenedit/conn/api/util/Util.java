/*
 * Static helpers for HL7 text: detecting an MSH segment, building a message name from MSH-9,
 * checking an ACK's MSA code, splitting text into segments that keep their separators, joining an
 * exception's cause chain, and testing a suffix on any CharSequence. The methods are independent
 * and share no state.
 */
package com.eldera.sevenedit.conn.api.util;

import com.eldera.sevenedit.util.StringHelper;

public class Util {

	public static boolean containsMsh(String data, String segmentDelimiter) {
		if(data == null || data.length() == 0) //only if text exists
			return false;
		// An MSH counts only at the start of a segment, not anywhere else in the text.
		String[] lines = splitSegments(data, segmentDelimiter);
		String line = null;
		for(int i=0; i<lines.length; i++) {
			line = lines[i];
			if(line.startsWith("MSH"))
				return true;
		}
		return false;
	}

	public static String errorToString(Throwable ex) {
		if(ex == null)
			return null;
		
		//build a message with whole stack of errors
		StringBuffer sb = new StringBuffer();
		sb.append(ex.getMessage());
		Throwable cause = ex, tc;
		boolean end = false;
		// Joins messages from the outer exception inward, e.g. "read failed -> Connection reset".
		// The loop stops when a cause is null or refers to itself.
		while(!end) {
			tc = cause.getCause();
			if(tc == null || tc == cause)
				break;
			sb.append(" -> ").append(tc.getMessage());
			cause = tc;
		}
		
		return sb.toString();
	}

	public static boolean endsWith(CharSequence source, String str) {
		if(source == null || str == null)
			return false;
		
		if(source.length() < str.length())
			return false;
		if(str.length() == 0) //an empty suffix never matches
			return false;
		
		// Example: source "abc\r" and str "\r" give i0 = 3, so only the last character is
		// compared.
		int i0 = source.length() - str.length();
		
		for(int i=i0, n=source.length(); i<n; i++)
			if(source.charAt(i) != str.charAt(i - i0))
				return false;
		
		return true;
	}
	
	public static String parseMessageName(String data) {
		try {
			if(data == null)
				return null;
			
			data = data.trim();
			if(!data.startsWith("MSH"))
				return null;
			
			if(data.length() < 9)
				return null;
			
			char fieldSep = data.charAt(3);
			char compSep = data.charAt(4);
			
			String[] tk = StringHelper.explode(data, fieldSep);
			if(tk.length < 9)
				return null;
			
			// tk[8] is MSH-9 because tk[0] is "MSH". "ADT^A01" yields "ADT_A01", and "ADT" alone
			// yields "ADT".
			String messageName = tk[8];
			String[] tk2 = StringHelper.explode(messageName, compSep);
			
			String messageType = tk2[0];
			String messageEvent = tk2.length >= 2 ? tk2[1] : null;
			
			if(messageEvent == null)
				return messageType;
			
			return messageType + "_" + messageEvent;
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static boolean isAckAccepted(String ack) {
		if(ack == null || ack.length() < 4)
			return false;
		
		char fieldSep = ack.charAt(3);
		// Searches the whole text for MSA-1 of AA or CA right after the segment name, using the
		// field separator at position 3. So "MSA|AE" and "MSA|AR" return false.
		return (ack.indexOf("MSA" + fieldSep + "AA") != -1 || ack.indexOf("MSA" + fieldSep + "CA") != -1);
	}
	
	public static String[] splitSegments(String str, String sep) {
		if(str == null)
			return null;
		if(str.length() == 0 || sep == null || sep.indexOf(sep) == -1)
			return new String[] {str};
		
		// The first pass counts segments so the array can be sized exactly; a separator at the
		// very end adds no empty segment.
		int sepLen = sep.length();
		int cnt = 1;
		int idx1, idx2 = 0;
		boolean end = false;
		while(!end) {
			idx2 = str.indexOf(sep, idx2);
			if(idx2 == -1) //no more
				break;
			idx2 += sepLen;
			if(idx2 >= str.length())
				break;
			cnt++;
		}
		
		if(cnt == 1)
			return new String[] {str};
		
		String[] res = new String[cnt];
		cnt = 0;
		idx2 = idx1 = 0;
		end = false;
		while(!end) {
			idx2 = str.indexOf(sep, idx1);
			if(idx2 == -1) { //no more separator - stop
				res[cnt++] = str.substring(idx1);
				break;
			}
			// Each segment keeps its trailing separator: "A\rB\r" gives "A\r" and "B\r", and
			// "A\rB" gives "A\r" and "B".
			res[cnt++] = str.substring(idx1, idx2 + sepLen);
			idx1 = idx2 + sepLen;
			if(idx1 >= str.length())
				break;
		}
		
		return res;
	}
}
