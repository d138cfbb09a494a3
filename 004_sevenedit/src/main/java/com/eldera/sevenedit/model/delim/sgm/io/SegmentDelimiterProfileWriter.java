/*
 * Writes segment delimiter profiles as UTF-8 text: the ===SGMDLMS=== header that
 * SegmentDelimiterProfileReader expects, then one CSV line of name and delimiter per profile. A
 * null list writes only the header.
 */
package com.eldera.sevenedit.model.delim.sgm.io;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

public class SegmentDelimiterProfileWriter {

	public static void write(List<SegmentDelimiterProfile> profiles, OutputStream os) {
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			writer.write("===SGMDLMS===\n");
			if (profiles != null) {
				int n = profiles.size();
				for (int i = 0; i < n; i++) {
					try {
						SegmentDelimiterProfile profile = profiles.get(i);
						// A profile that fails here is printed and skipped. The caller's stream is
						// closed at the end along with the writer.
						String line = StringHelper.implodeCsv(new String[]{profile.getName(), profile.getDelimiter()});
						writer.write(line);
						writer.write("\n");
						writer.flush();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}

}
