package com.eldera.sevenedit.model.delim.sgm;

/**
 * A named segment delimiter, e.g. "Windows" for carriage return plus line feed.
 */
public class SegmentDelimiterProfile {

	String name;
	String delimiter;

	public SegmentDelimiterProfile(String name, String delimiter) {
		this.name = name;
		this.delimiter = delimiter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * A separate object, so renaming the duplicate leaves this one unchanged.
	 */
	public SegmentDelimiterProfile duplicate() {
		return new SegmentDelimiterProfile(name, delimiter);
	}
}
