/*
 * Static helpers for HL7 text: splitting data into segments, checking for an MSH segment, reading
 * the message name from MSH-9, testing whether an acknowledgement accepts, and flattening an
 * exception chain into one message.
 */
package com.eldera.sevenedit.conn.api.util;

import com.eldera.sevenedit.model.util.StringHelper;

/**
 * Utiity functions
 */
public class Util {

	/**
	 * Each piece from splitSegments() keeps its trailing delimiter, but only its start is tested,
	 * so that does not matter here.
	 */
	public static boolean containsMsh(String data, String segmentDelimiter) {
		if (data == null || data.length() == 0)
			return false;

		String[] lines = splitSegments(data, segmentDelimiter);
		String line = null;
		for (int i = 0; i < lines.length; i++) {
			line = lines[i];
			if (line.startsWith("MSH"))
				return true;
		}

		return false;
	}

	/**
	 * Extracts error message from Throwable.
	 * 
	 * @param ex
	 * @return error message
	 */
	public static String errorToString(Throwable ex) {
		if (ex == null)
			return null;

		// A null message is appended as the text null; a chain A caused by B gives "A -> B".
		StringBuffer sb = new StringBuffer();
		sb.append(ex.getMessage());
		Throwable cause = ex;
		boolean end = false;
		while (!end) {
			Throwable tc = cause.getCause();
			// Stops at the end of the chain or at an exception that names itself as its cause.
			if (tc == null || tc == cause)
				break;
			sb.append(" -> ").append(tc.getMessage());
			cause = tc;
		}

		return sb.toString();
	}

	public static boolean endsWith(CharSequence source, String str) {
		if (source == null || str == null || source.length() < str.length()
				|| str.length() == 0)
			return false;

		// For source "ABCDE" and str "DE", i0 is 3, so chars 3 and 4 are compared with str's 0 and
		// 1; an empty str gives false.
		int i0 = source.length() - str.length();
		for (int i = i0, n = source.length(); i < n; i++) {
			if (source.charAt(i) != str.charAt(i - i0))
				return false;
		}
		return true;
	}

	/***
	 * parse HL7 message name from message data and first MSH segment
	 * 
	 * @param data
	 *            message
	 * @return message name (example: "RDE_O01") or null if not found
	 */
	public static String parseMessageName(String data) {
		// Needs at least nine characters so that the field separator at index 3 and component
		// separator at index 4 exist; errors are printed and give null.
		try {
			if (data == null)
				return null;
			data = data.trim();

			if (!data.startsWith("MSH"))
				return null;

			if (data.length() < 9)
				return null;

			char fieldSep = data.charAt(3);
			char compSep = data.charAt(4);

			String[] tk = StringHelper.explode(data, fieldSep);
			if (tk.length < 9)
				return null;

			// Piece 8 after splitting on the field separator is MSH-9, since piece 1 holds the
			// encoding characters; ADT^A01 gives ADT_A01, and ADT alone gives ADT.
			String messageName = tk[8];
			String[] tk2 = StringHelper.explode(messageName, compSep);
			String messageType = tk2[0];
			String messageEvent = (tk2.length >= 2) ? tk2[1] : null;

			if (messageEvent == null)
				return messageType;
			else
				return messageType + "_" + messageEvent;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns whether acknowledge message is OK (accepted).
	 * 
	 * @param ack
	 *            acknowledge message
	 * @return true - if acknowledge is accepter false otherwise
	 * 
	 */
	public static boolean isAckAccepted(String ack) {
		if (ack == null)
			return false;
		// Rejects anything whose message name is not ACK or ACK_ followed by an event.
		String messageName = parseMessageName(ack);
		if (messageName == null
				|| !(messageName.equals("ACK") || messageName.startsWith("ACK_")))
			return false;

		char fieldSep = ack.charAt(3);

		// Accepts if the text contains MSA followed by the field separator and AA or CA anywhere
		// in the message.
		return ack.indexOf("MSA" + fieldSep + "AA") != -1
				|| ack.indexOf("MSA" + fieldSep + "CA") != -1;
	}

	/**
	 * Explodes string into segments.
	 * 
	 * @param str
	 * @return segments
	 */
	public static String[] splitSegments(String str, String sep) {
		// Each returned piece keeps its separator at its end; "A\rB" gives "A\r" and "B".
		if (str == null)
			return null;

		if (str.length() == 0 || sep == null || sep.indexOf(sep) == -1)
			return new String[] { str };

		int sepLen = sep.length();

		// count segments first
		int cnt = 1;
		// First pass counts pieces; a separator at the very end does not add an empty piece, so
		// "A\rB\r" counts 2.
		int idx2 = 0;
		boolean end = false;
		while (!end) {
			idx2 = str.indexOf(sep, idx2);
			if (idx2 == -1)
				break;
			idx2 += sepLen;
			if (idx2 >= str.length())
				break;
			cnt++;
		}

		if (cnt == 1)
			return new String[] { str };

		// Second pass fills the array, cutting after each separator and taking any remaining tail
		// as the last piece.
		String[] res = new String[cnt];
		cnt = 0;
		idx2 = 0;
		int idx1 = 0;
		end = false;
		while (!end) {
			idx2 = str.indexOf(sep, idx1);
			if (idx2 == -1) {
				res[cnt++] = str.substring(idx1);
				break;
			} else {
				res[cnt++] = str.substring(idx1, idx2 + sepLen);
				idx1 = idx2 + sepLen;
				if (idx1 >= str.length())
					break;
			}
		}

		return res;
	}
}
