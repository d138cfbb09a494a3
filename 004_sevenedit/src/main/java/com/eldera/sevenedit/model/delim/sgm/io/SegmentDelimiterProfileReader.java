/*
 * Parses the text format written by SegmentDelimiterProfileWriter: a required ===SGMDLMS=== header
 * line, then one CSV line per profile holding name and delimiter.
 */
package com.eldera.sevenedit.model.delim.sgm.io;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SegmentDelimiterProfileReader {

	public static List<SegmentDelimiterProfile> read(InputStream is) {
		try {
			ArrayList<SegmentDelimiterProfile>  profiles = null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String header = reader.readLine();
			// An empty stream leaves header null. The resulting exception is wrapped as "Error
			// reading." like any other failure.
			if (!header.equals("===SGMDLMS===")) throw new RuntimeException("Unknown format.");
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0) continue;
				try {
					String[] tokens = StringHelper.explodeCsv(line);
					// The list is created on the first parsed line, so a file with only the header
					// returns null rather than an empty list. A line with fewer than two tokens is
					// printed and skipped.
					if (profiles == null) profiles = new ArrayList<SegmentDelimiterProfile>();
					profiles.add(new SegmentDelimiterProfile(tokens[0], tokens[1]));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return profiles;
		}
		catch (Exception e) {
			throw new RuntimeException("Error reading.", e);
		}
	}
	
}
