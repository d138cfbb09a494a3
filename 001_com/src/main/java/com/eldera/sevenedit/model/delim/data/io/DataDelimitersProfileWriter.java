/*
 * Serializes a list of data delimiter profiles as UTF-8 text: a fixed header line, then one CSV
 * line per profile with its name and the five delimiter values (field, component, repeat, escape,
 * subcomponent), joined by StringHelper.implodeCsv.
 */
package com.eldera.sevenedit.model.delim.data.io;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

public class DataDelimitersProfileWriter {
	/**
	 * Write all profiles
	 */
	public static void write(List<DataDelimitersProfile> profiles, OutputStream os) {
		try {
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			w.write("===DATADLMS===\n");
			if (profiles != null) {
				int n = profiles.size();
				for (int i = 0; i < n; i++) {
					try {
						DataDelimitersProfile p = profiles.get(i);
						String[] arr = new String[6];
						arr[0] = p.getName();
						Delimiters d = p.getDelimiters();
						// Concatenating with the empty string turns each delimiter value into its
						// text form before it goes into the CSV row.
						arr[1] = "" + d.getFieldDelimiter();
						arr[2] = "" + d.getComponentDelimiter();
						arr[3] = "" + d.getRepeatDelimiter();
						arr[4] = "" + d.getEscapeDelimiter();
						arr[5] = "" + d.getSubcomponentDelimiter();
						String s = StringHelper.implodeCsv(arr);
						w.write(s);
						w.write("\n");
						w.flush();
					} catch (Exception er) {
						// A profile that fails is logged and skipped, so one bad entry does not
						// stop the remaining profiles from being written.
						er.printStackTrace();
					}
				}
			}
			w.flush();
			// Closing the writer also closes the caller's stream, so the stream cannot be written
			// to after this call.
			w.close();
		} catch (Exception er) {
			throw new RuntimeException("Error writing.", er);
		}
	}
}
