/*
 * Writes delimiter profiles to a stream as UTF-8 text. The output is a header line ===DATADLMS===,
 * then one CSV line per profile holding the name and its five delimiter characters in field,
 * component, repeat, escape, subcomponent order.
 */
package com.eldera.sevenedit.model.delim.data.io;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

public class DataDelimitersProfileWriter {

	public static void write(List<DataDelimitersProfile> profiles, OutputStream os) {
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			writer.write("===DATADLMS===\n");
			if (profiles != null) {
				int n = profiles.size();
				for (int i = 0; i < n; i++) {
					// A profile that fails to format is printed and skipped so the rest still get
					// written. Each line is flushed as soon as it is written.
					try {
						DataDelimitersProfile profile = profiles.get(i);
						String line = StringHelper.implodeCsv(new String[]{profile.getName(), 
							"" + profile.getDelimiters().getFieldDelimiter(),
							"" + profile.getDelimiters().getComponentDelimiter(),
							"" + profile.getDelimiters().getRepeatDelimiter(),
							"" + profile.getDelimiters().getEscapeDelimiter(),
							"" + profile.getDelimiters().getSubcomponentDelimiter()
						});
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
			// Closing the BufferedWriter also closes the caller's stream.
			writer.close();
		}
		catch (Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}

}
