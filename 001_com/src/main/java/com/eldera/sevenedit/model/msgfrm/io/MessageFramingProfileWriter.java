/*
 * Serializes profiles to UTF-8 text in the format MessageFramingProfileReader parses: a
 * ===MSGFRM=== marker line, then one CSV line per profile holding name, header and footer. A null
 * header or footer is written as an empty column.
 */
package com.eldera.sevenedit.model.msgfrm.io;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

public class MessageFramingProfileWriter {

	public static void write(List<MessageFramingProfile> list, OutputStream os) {
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			bw.write("===MSGFRM===\n");
			// A null list writes only the marker, which the reader turns back into null.
			if (list != null) {
				for (int i = 0, n = list.size(); i < n; i++) {
					try {
						MessageFramingProfile p = list.get(i);
						String s = StringHelper.implodeCsv(new String[] {
								p.getName(),
								StringHelper.null2empty(p.getHeader()),
								StringHelper.null2empty(p.getFooter())});
						bw.write(s);
						bw.write("\n");
						bw.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			bw.flush();
			// Closing the BufferedWriter also closes the caller's stream.
			bw.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}
	
}
