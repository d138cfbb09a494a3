package com.eldera.sevenedit.util;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Guesses the charset of HL7 data from its bytes: a byte order mark decides first; then text that
 * holds non-ASCII bytes forming valid UTF-8 is UTF-8; otherwise the character set named in MSH-18
 * is used, and the default when there is none.
 */
public class EncodingDetector {

	/**
	 * The whole file is read into memory before detection.
	 */
	public static Charset detectEncoding(File file, Charset defaultCharset) throws Exception {
		return detectEncoding(Files.readAllBytes(file.toPath()), defaultCharset);
	}

	public static Charset detectEncoding(byte[] data, Charset defaultCharset) {
		Charset bomCharset = detectByteOrderMark(data);
		if (bomCharset != null) {
			return bomCharset;
		}
		Charset declared = findDeclaredCharset(data);
		// Pure ASCII decodes the same in any ASCII-compatible charset, so the declared charset
		// wins, then the default. Empty data counts as ASCII with no MSH, giving the default.
		if (isAscii(data)) {
			return declared != null ? declared : defaultCharset;
		}
		// Non-ASCII bytes that form valid UTF-8 are taken as UTF-8 even when MSH-18 names another
		// charset.
		if (isUtf8(data)) {
			return StandardCharsets.UTF_8;
		}
		// Bytes that are not UTF-8 can't be in the UTF-8 that MSH-18 may claim.
		if (declared != null && !declared.equals(StandardCharsets.UTF_8)) {
			return declared;
		}
		return defaultCharset;
	}

	private static Charset detectByteOrderMark(byte[] b) {
		if (startsWith(b, 0xEF, 0xBB, 0xBF)) {
			return StandardCharsets.UTF_8;
		}
		// UTF-32LE is tested before UTF-16LE because its mark starts with the same two bytes.
		if (startsWith(b, 0xFF, 0xFE, 0x00, 0x00)) {
			return Charset.forName("UTF-32LE");
		}
		if (startsWith(b, 0x00, 0x00, 0xFE, 0xFF)) {
			return Charset.forName("UTF-32BE");
		}
		if (startsWith(b, 0xFF, 0xFE)) {
			return StandardCharsets.UTF_16LE;
		}
		if (startsWith(b, 0xFE, 0xFF)) {
			return StandardCharsets.UTF_16BE;
		}
		return null;
	}

	private static boolean startsWith(byte[] data, int... bytes) {
		if (data.length < bytes.length) {
			return false;
		}
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are masked to 0..255 so they compare with the unsigned values passed in.
			if ((data[i] & 0xFF) != bytes[i]) {
				return false;
			}
		}
		return true;
	}

	private static boolean isAscii(byte[] data) {
		for (byte b : data) {
			if ((b & 0x80) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the UTF-8 byte sequences; one cut off by the end of the data counts as valid, since
	 * the data may be only the first part of a file.
	 */
	private static boolean isUtf8(byte[] data) {
		int i = 0;
		while (i < data.length) {
			int b = data[i] & 0xFF;
			int extra;
			if (b < 0x80) {
				extra = 0;
			} else if (b >= 0xC2 && b <= 0xDF) {
				extra = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				extra = 2;
			} else if (b >= 0xF0 && b <= 0xF4) {
				extra = 3;
			} else {
				return false;
			}
			// For example, E2 82 AC has extra 2, and both following bytes must have the form
			// 10xxxxxx.
			for (int j = 1; j <= extra; j++) {
				if (i + j >= data.length) {
					return true;
				}
				if ((data[i + j] & 0xC0) != 0x80) {
					return false;
				}
			}
			i += extra + 1;
		}
		return true;
	}

	/**
	 * The charset named in MSH-18 of the first MSH segment, or null. The header is read as
	 * single bytes, which is enough for its ASCII text.
	 */
	private static Charset findDeclaredCharset(byte[] data) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		// MSH counts only at the very start of the data or right after a CR or LF, and the
		// earliest such match is used.
		int idx = text.startsWith("MSH") ? 0 : -1;
		if (idx == -1) {
			int cr = text.indexOf("\rMSH");
			int lf = text.indexOf("\nMSH");
			idx = cr == -1 ? lf : (lf == -1 ? cr : Math.min(cr, lf));
			if (idx == -1) {
				return null;
			}
			// Steps past the line break onto the 'M'.
			idx++;
		}
		int end = idx;
		while (end < text.length() && text.charAt(end) != '\r' && text.charAt(end) != '\n') {
			end++;
		}
		String msh = text.substring(idx, end);
		// At least "MSH" plus the two separator characters at indexes 3 and 4 are needed, e.g.
		// "MSH|^".
		if (msh.length() < 5) {
			return null;
		}
		// Splitting on the field delimiter makes "MSH" token 0, so token 17 is MSH-18.
		String[] fields = StringHelper.explode(msh, msh.charAt(3));
		if (fields.length < 18) {
			return null;
		}
		// Only the first component of MSH-18 is looked up.
		String[] comps = StringHelper.explode(fields[17], msh.charAt(4));
		return EncodingHelper.getJavaEncodingByHL7Encoding(comps[0]);
	}
}
