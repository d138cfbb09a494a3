package com.eldera.sevenedit.util.data;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Finds the line break (segment delimiter) that HL7 data uses: "\r", "\r\n" or "\n".
 */
public class NewlineDetector {

	/**
	 * The line break that occurs most often in the data; on a tie the earlier in the order
	 * "\r", "\r\n", "\n" wins, and data without any gives the default.
	 */
	public static String detect(String data, String defaultNewline) {
		int cr = 0, crlf = 0, lf = 0;
		int n = data.length();
		for (int i = 0; i < n; i++) {
			char ch = data.charAt(i);
			if (ch == '\r') {
				if (i + 1 < n && data.charAt(i + 1) == '\n') {
					crlf++;
					i++;
				} else {
					cr++;
				}
			} else if (ch == '\n') {
				lf++;
			}
		}
		if (cr == 0 && crlf == 0 && lf == 0) {
			return defaultNewline;
		}
		if (cr >= crlf && cr >= lf) {
			return "\r";
		}
		return crlf >= lf ? "\r\n" : "\n";
	}

	/**
	 * Data without line breaks gives "\r", the HL7 segment delimiter.
	 */
	public static String detect(String data) {
		return detect(data, "\r");
	}

	public static String detect(File file, Charset charset) throws Exception {
		return detect(new String(Files.readAllBytes(file.toPath()), charset));
	}
}
