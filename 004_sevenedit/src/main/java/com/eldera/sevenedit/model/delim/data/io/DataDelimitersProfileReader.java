package com.eldera.sevenedit.model.delim.data.io;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DataDelimitersProfileReader {

	/**
	 * Reads what DataDelimitersProfileWriter writes: the ===DATADLMS=== header, then one CSV line
	 * per profile with the name and the five delimiter characters. Blank lines are skipped, and a
	 * line that cannot be read is logged and dropped. Returns null, not an empty list, when no
	 * profile is read.
	 */
	public static List<DataDelimitersProfile> read(InputStream is) {
		try {
			ArrayList<DataDelimitersProfile> profiles = null;
			// The stream is not closed here; the caller owns it.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			// Empty input gives null here. The resulting exception surfaces as the "Error
			// reading." RuntimeException.
			String header = reader.readLine();
			if (!header.equals("===DATADLMS===")) throw new RuntimeException("Unknown format.");
			String line;
			while ((line = reader.readLine()) != null) {
				// Only zero-length lines are skipped here.
				if (line.length() == 0) continue;
				try {
					String[] tokens = StringHelper.explodeCsv(line);
					// Needs at least six tokens. Only the first character of each delimiter token
					// is used, and an empty token drops the line.
					Delimiters delimiters = new Delimiters(tokens[1].charAt(0), tokens[2].charAt(0), tokens[3].charAt(0), tokens[4].charAt(0), tokens[5].charAt(0));
					// The list is created only once a profile is read, hence the null return.
					if (profiles == null) profiles = new ArrayList<DataDelimitersProfile>();
					profiles.add(new DataDelimitersProfile(tokens[0], delimiters));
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
