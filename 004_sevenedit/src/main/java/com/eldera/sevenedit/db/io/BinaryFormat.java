package com.eldera.sevenedit.db.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Common layout of the program's binary data files: a six-character tag, the format version as an
 * int, then the content. Strings are stored as their UTF-8 byte count and bytes, null as -1.
 */
public class BinaryFormat
{
	/**
	 * Writes the tag and the format version.
	 */
	public static void writeHeader(String tag, int formatVersion, DataOutputStream out) throws IOException {
		// The tag must be ASCII, and readHeader compares exactly its byte count, so the writer and
		// the reader must pass the same tag.
		out.write(tag.getBytes(StandardCharsets.US_ASCII));
		out.writeInt(formatVersion);
	}

	/**
	 * Reads the header and returns the format version, or -1 when the file does not start with
	 * the tag.
	 */
	public static int readHeader(String tag, DataInputStream in) throws IOException {
		byte[] expected = tag.getBytes(StandardCharsets.US_ASCII);
		byte[] buf = new byte[expected.length];
		// A short read, including end of stream, is treated like a wrong tag and gives -1 rather
		// than an exception.
		if (in.read(buf) != buf.length || !Arrays.equals(buf, expected))
			return -1;
		return in.readInt();
	}

	public static void writeString(String str, DataOutputStream out) throws IOException {
		// -1 marks null, so null stays distinct from the empty string, which is stored as length
		// 0.
		if (str == null) {
			out.writeInt(-1);
			return;
		}
		// The length is in UTF-8 bytes, not characters: "é" is stored as 2 followed by its two
		// bytes.
		byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public static String readString(DataInputStream in) throws IOException {
		int len = in.readInt();
		// Any negative length reads as null, not only -1.
		if (len < 0)
			return null;
		byte[] bytes = new byte[len];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
