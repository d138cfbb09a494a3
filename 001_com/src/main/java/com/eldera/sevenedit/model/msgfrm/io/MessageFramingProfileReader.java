/*
 * Parses UTF-8 text that starts with a ===MSGFRM=== marker line and has one CSV line per profile
 * (name, header, footer) into MessageFramingProfile objects. It reads the format
 * MessageFramingProfileWriter produces.
 */
package com.eldera.sevenedit.model.msgfrm.io;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MessageFramingProfileReader {
	
	public static List<MessageFramingProfile> read(InputStream is) {
		try {
			List<MessageFramingProfile> list = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String s = br.readLine();
			// The marker must match exactly; any other first line ends in the wrapped "Error
			// reading." exception.
			if (!s.equals("===MSGFRM===")) {
				throw new RuntimeException("Unknown format.");
			}
			while ((s = br.readLine()) != null) {
				if (s.length() == 0) {
					continue;
				}
				try {
					String[] st = StringHelper.explodeCsv(s);
					// The list is created lazily, so a file with only the marker or blank lines
					// returns null, not an empty list.
					if (list == null) {
						list = new ArrayList<MessageFramingProfile>();
					}
					// A line with fewer than three columns, or one that fails to split, throws
					// here and is printed and skipped, so the other profiles still load.
					list.add(new MessageFramingProfile(
						st[0],
						empty2null(st[1]),
						empty2null(st[2])
					));
				} catch (Exception e) { e.printStackTrace(); }
			}
			return list;
		} catch (Exception e) {
			throw new RuntimeException("Error reading.", e);
		}
	}

	/**
	 * Turns the writer's empty header or footer column back into null.
	 */
	private static String empty2null(String s) {
		return s.length() != 0 ? s : null;
	}
	
}
