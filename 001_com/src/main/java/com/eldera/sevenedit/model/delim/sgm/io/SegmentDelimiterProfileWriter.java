/*
 * Writes segment delimiter profiles as UTF-8 text in the layout SegmentDelimiterProfileReader
 * reads back: the header line, then one CSV line of name and delimiter per profile. A null list
 * writes only the header.
 */
package com.eldera.sevenedit.model.delim.sgm.io;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

public class SegmentDelimiterProfileWriter {
	/**
	 * Write all profiles
	 */
	public static void write(List<SegmentDelimiterProfile> profiles, OutputStream os) {
		try {
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			w.write("===SGMDLMS===\n");
			if (profiles != null) {
				int n = profiles.size();
				for (int i = 0; i < n; i++) {
					try {
						SegmentDelimiterProfile p = profiles.get(i);
						String[] arr = new String[2];
						arr[0] = p.getName();
						arr[1] = p.getDelimiter(); 
						String s = StringHelper.implodeCsv(arr);
						w.write(s);
						w.write("\n");
						w.flush();
					} catch (Exception er) {
						// A failing profile is logged and skipped, so the rest are still written.
						er.printStackTrace();
					}
				}
			}
			w.flush();
			// Closing the writer closes the caller's stream as well.
			w.close();
		} catch (Exception er) {
			throw new RuntimeException("Error writing.", er);
		}
	}
}
