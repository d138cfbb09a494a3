/*
 * Lists the byte order mark byte sequences for UTF-8 and for UTF-32 and UTF-16 in each byte order.
 */
package com.eldera.sevenedit.view.document.model.io;

public enum ByteOrderMark {
	UTF8(new byte[] { -17, -69, -65 }), UTF32BE(new byte[] { 0, 0, -2, -1 }), UTF32LE(new byte[] { -1, -2, 0, 0 }), UTF16BE(new byte[] { -2, -1 }), UTF16LE(new byte[] { -1, -2 });

	byte[] bytes;

	ByteOrderMark(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
