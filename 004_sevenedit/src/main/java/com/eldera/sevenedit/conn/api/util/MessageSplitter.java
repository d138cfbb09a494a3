/*
 * Splits text holding several HL7 messages into one string per message, starting a new message at
 * each line that begins with "MSH". Lines before the first MSH line form their own leading entry.
 * Text with no MSH line, only one line or no separator comes back unchanged as a one-element
 * array.
 */
package com.eldera.sevenedit.conn.api.util;

import com.eldera.sevenedit.util.StringHelper;

import java.util.ArrayList;

public class MessageSplitter {

	public static String[] split(String data) {
		return split(data, '\r');
	}
	
	public static String[] split(String data, char newline) {
		return split(data, ""+newline);
	}

	public static String[] split(String data, String newline) {
		try {
			if(data == null)
				return null;
			if(data.length() == 0 || newline == null)
				return new String[] {data};
			
			String[] lines = StringHelper.explode(data, newline);
			if(lines.length <= 1)
				return new String[] {data};
			
			ArrayList<Integer> mshIndexes = new ArrayList<Integer>();
			for(int i=0, n=lines.length; i<n; i++) {
				if(lines[i].startsWith("MSH"))
					mshIndexes.add(i);
			}
			
			if(mshIndexes.size() == 0) //no MSH
				return new String[] {data};
			
			// Example with "\r": "X\rMSH|1\rPID\rMSH|2" gives "X\r", "MSH|1\rPID\r" and "MSH|2".
			ArrayList<String> messages = new ArrayList<String>(4);
			
			int idx, idx2;
			if(mshIndexes.get(0) > 0) {
				//extract message from 0
				messages.add(extractMessage(lines, newline, 0, mshIndexes.get(0)));
			}
			
			for(int i=0, n=mshIndexes.size(); i<n; i++) {
				idx = mshIndexes.get(i);
				if(i+1 < n)
					idx2 = mshIndexes.get(i+1);
				else 
					idx2 = lines.length;
				
				messages.add(extractMessage(lines, newline, idx, idx2));
			}
			
			if(messages == null || messages.size() == 0)
				return null;
			
			return messages.toArray(new String[messages.size()]);
		} catch(Exception ex) {
			throw new RuntimeException("Error splitting.", ex);
		}
	}

	private static String extractMessage(String[] lines, String newline, int idx, int idx2) {
		StringBuffer msgBuf = new StringBuffer();
		for(int i=idx; i<idx2; i++) {
			msgBuf.append(lines[i]);
			// Every line except the last line of the whole input keeps its separator, so only the
			// final message lacks a trailing one.
			if(i != lines.length-1)
				msgBuf.append(newline);
		}
		return msgBuf.toString();
	}
	
}
