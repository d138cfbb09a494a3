package com.eldera.sevenedit.conn.api.util;

import com.eldera.sevenedit.model.util.StringHelper;

import java.util.ArrayList;

/**
 * Helper class for message splitting.
 */
public class MessageSplitter {

	public static String[] split(String data) {
		return split(data, '\r');
	}

	public static String[] split(String data, char newline) {
		return split(data, "" + newline);
	}

	/**
	 * Splits data into messages, each starting at an MSH segment.
	 * 
	 * @param data
	 *            data
	 * @param newline
	 *            new line separator
	 * @return data split in messages
	 */
	public static String[] split(String data, String newline) {
		try {
			if (data == null)
				return null;
			// A null separator or empty data yields the input unchanged as a single message.
			if (data.length() == 0 || newline == null)
				return new String[] { data };

			// explode
			String[] lines = StringHelper.explode(data, newline);

			// no splitting?
			if (lines.length <= 1)
				return new String[] { data };

			// find all messages
			ArrayList<Integer> mshIndexes = new ArrayList<Integer>();
			for (int i = 0, n = lines.length; i < n; i++) {
				if (lines[i].startsWith("MSH"))
					mshIndexes.add(i);
			}

			// no MSH segment found?
			if (mshIndexes.size() == 0)
				return new String[] { data };

			ArrayList<String> messages = new ArrayList<String>(4);

			// extract lines before first MSH
			if (mshIndexes.get(0) > 0) {
				messages.add(extractMessage(lines, newline, 0,
						mshIndexes.get(0)));
			}

			int mshCount = mshIndexes.size();
			for (int i = 0; i < mshCount; i++) {
				int idx = mshIndexes.get(i);
				int endIdx;
				// Each message runs from its MSH line up to, not including, the next MSH line, or
				// to the end of data.
				if (i + 1 < mshCount)
					endIdx = mshIndexes.get(i + 1);
				else
					endIdx = lines.length;

				messages.add(extractMessage(lines, newline, idx, endIdx));
			}

			if (messages == null || messages.size() == 0)
				return null;
			else
				return messages.toArray(new String[messages.size()]);

		} catch (Exception ex) {
			throw new RuntimeException("Error splitting.", ex);
		}
	}

	private static String extractMessage(String[] lines, String newline,
			int idx, int idx2) {
		StringBuffer msgBuf = new StringBuffer();
		for (int i = idx; i < idx2; i++) {
			msgBuf.append(lines[i]);
			// The separator is appended after every line except the very last line of the data, so
			// only the final message lacks a trailing separator.
			if (i != lines.length - 1) {
				msgBuf.append(newline);
			}
		}
		return msgBuf.toString();
	}

}
