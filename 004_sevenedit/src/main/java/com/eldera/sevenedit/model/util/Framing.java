package com.eldera.sevenedit.model.util;

/**
 * A message framing as raw text: the header that opens and the footer that closes each message
 * (e.g. VT and FS CR for MLLP). Either may be null.
 */
public class Framing {

	String header;
	String footer;

	/**
	 * No checks here: null or empty parts are kept as given for callers to handle.
	 */
	public Framing(String header, String footer) {
		this.header = header;
		this.footer = footer;
	}

	public String getHeader() {
		return header;
	}

	public String getFooter() {
		return footer;
	}
}
