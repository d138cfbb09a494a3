/*
 * Parses UTF-8 text in the layout SegmentDelimiterProfileWriter produces: a required header line,
 * then CSV lines, each turned into a segment delimiter profile from its first two columns.
 */
package com.eldera.sevenedit.model.delim.sgm.io;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SegmentDelimiterProfileReader {

	public static List<SegmentDelimiterProfile> read(InputStream is) {
		try {
			// Stays null until the first nonblank line is split as CSV, so input holding only the
			// header yields null rather than an empty list.
			ArrayList<SegmentDelimiterProfile> arr = null;
			BufferedReader in = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String line;
			line = in.readLine();
			// An empty stream makes readLine return null, and both that failure and a wrong header
			// surface as the outer "Error reading." exception.
			if (!line.equals("===SGMDLMS===")) {
				throw new RuntimeException("Unknown format.");
			}
			while ((line = in.readLine()) != null) {
				if (line.length() == 0) {
					continue;
				}
				try {
					String[] arr2 = StringHelper.explodeCsv(line);
					if (arr == null) {
						arr = new ArrayList<SegmentDelimiterProfile>();
					}
					SegmentDelimiterProfile r = new SegmentDelimiterProfile(arr2[0], arr2[1]);
					arr.add(r);
				} catch (Exception er) {
					// A line with fewer than two columns, or any other parse failure, is logged
					// and skipped while reading continues.
					er.printStackTrace();
				}
			}
			return arr;
		} catch (Exception er) {
			throw new RuntimeException("Error reading.", er);
		}
	}
}
