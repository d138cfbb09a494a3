/*
 * Reads a stream into Line objects numbered from zero, decoding with the platform default charset.
 */
package com.renlano.hl7v2x.diff2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LineReader {

	public LineReader() {
		super();
	}
	
	/**
	 * Returns null for a null stream and also for an empty one, since the list is created only on
	 * the first line. Read errors become RuntimeException, and the stream is not closed here.
	 */
	public static List read(InputStream is) {
		if (is == null) {
			return null;
		}
		
		try {
			List lines = null;

			BufferedReader r = new BufferedReader(new InputStreamReader(is));

			String line = null;

			int cnt = 0;
			
			while ((line = r.readLine()) != null) {
				if (lines == null) {
					lines = new ArrayList();
				}

				lines.add(new Line(cnt++, line));
			}
			
			return lines;
			
		} catch (Exception e) {
			throw new RuntimeException("Error reading lines from stream.", e);
		}
		
	}
	
}
