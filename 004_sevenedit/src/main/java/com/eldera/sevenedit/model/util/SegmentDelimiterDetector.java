package com.eldera.sevenedit.model.util;

import java.util.Arrays;
import java.util.List;

/**
 * Tells which of the known segment delimiters a message uses.
 */
public class SegmentDelimiterDetector {

	/**
	 * Used when no list is given: carriage return, carriage return plus line feed, line feed.
	 */
	static final List<String> DEFAULT_DELIMITERS = Arrays.asList("\r", "\r\n", "\n");

	List<String> delimiters;

	public SegmentDelimiterDetector(List<String> delimiters) {
		// A null or empty list falls back to the defaults, so detect always has candidates.
		this.delimiters = (delimiters != null && !delimiters.isEmpty()) ? delimiters : DEFAULT_DELIMITERS;
	}

	/**
	 * The longest delimiter the message holds, so CR LF wins over CR and LF; the HL7 default
	 * carriage return when it holds none.
	 */
	public String detect(String message) {
		String res = null;
		if (message != null) {
			for (String delimiter : delimiters) {
				// Empty entries are skipped, because indexOf("") is 0 and would match every
				// message.
				if (delimiter == null || delimiter.length() == 0 || message.indexOf(delimiter) == -1)
					continue;
				// On equal length the earlier delimiter in the list wins.
				if (res == null || delimiter.length() > res.length())
					res = delimiter;
			}
		}
		return res != null ? res : "\r";
	}
}
