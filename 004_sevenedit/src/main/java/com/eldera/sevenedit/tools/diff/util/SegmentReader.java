/*
 * Hands out a string's lines one at a time as segments; readSegment returns null once the text is
 * used up.
 */
package com.eldera.sevenedit.tools.diff.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class SegmentReader {
	BufferedReader reader;

	public SegmentReader(String data) {
		reader=new BufferedReader(new StringReader(data));
	}

	public String readSegment() throws IOException {
		return reader.readLine();
	}
}
