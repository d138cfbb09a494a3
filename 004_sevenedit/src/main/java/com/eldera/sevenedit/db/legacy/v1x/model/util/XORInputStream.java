/*
 * Reverses a repeating-key XOR as bytes pass through. pos counts the bytes decoded so far across
 * both read methods, so mixing single and bulk reads keeps the key aligned.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a stream whose bytes were XOR-ed with the bytes of a password, repeated.
 */
public class XORInputStream extends FilterInputStream
{
	byte[] key;
	int pos;

	public XORInputStream(InputStream in, String password) {
		super(in);
		this.key = password.getBytes();
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b == -1)
			return -1;
		// Masking with 0xFF keeps the result between 0 and 255, so a decoded byte is never
		// mistaken for the -1 end marker.
		return (b ^ key[pos++ % key.length]) & 0xFF;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int n = super.read(buf, off, len);
		for (int i = 0; i < n; i++) {
			buf[off + i] ^= key[pos++ % key.length];
		}
		return n;
	}
}
