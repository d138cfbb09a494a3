/*
 * Wraps a byte stream so that read returns ordinary byte values 0 to 255, or HEADER or FOOTER when
 * the full configured header or footer byte sequence appears. This lets a caller find frame
 * boundaries while reading byte by byte. Candidate sequences are read ahead through a pushback
 * buffer and pushed back when they do not match.
 */
package com.eldera.sevenedit.conn.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.SocketException;

public class DataInputStream extends InputStream {

	/**
	 * Negative sentinels cannot collide with data, since read returns ordinary bytes as 0 to 255.
	 */
	public static final int HEADER = -100;
	public static final int EOF = -1;
	public static final int FOOTER = -101;
	
	InputStream is;
	PushbackInputStream pis;

	byte[] header;
	byte[] footer;
	
	public DataInputStream(InputStream is) {
		this.is = is;
		// The 1000-byte pushback capacity bounds how long a header or footer can be re-buffered on
		// a mismatch.
		this.pis = new PushbackInputStream(is, 1000);
	}
	
	public DataInputStream(InputStream is, byte[] header, byte[] footer) {
		this.is = is;
		this.header = header;
		this.footer = footer;
		this.pis = new PushbackInputStream(is, 1000);
	}
	
	@Override
	public int read() throws IOException {
		int b = -1;
		try {
			// A SocketException leaves b at -1, so a dropped connection is reported as EOF.
			b = pis.read();
		} catch(SocketException ex) {
			
		}
		
		if(b == -1)
			return EOF;
		if(header != null && (header[0] & 0xFF) == b) {
			// Pushing b back lets the sequence check read the whole candidate starting with b. On
			// a mismatch the candidate is pushed back and this read drops b again. b is then
			// returned, and the rest of the candidate is read later.
			pis.unread(b);
			if(checkHeaderSequence()) {
				return HEADER;
			} else {
				pis.read(); //just discard buffered 'b' value
			}
		}
		if(footer != null && (footer[0] & 0xFF) == b) {
			pis.unread(b);
			if(checkFooterSequence()) {
				return FOOTER;
			} else {
				pis.read(); //just discard buffered 'b' value
			}
		}
		return b;
	}
	
	private boolean checkHeaderSequence() throws IOException {
		byte[] buf = new byte[header.length];
		if(readFully(pis, buf))
			if(compare(buf, header))
				return true;
			else
				pis.unread(buf);
		return false;
	}
	
	private boolean checkFooterSequence() throws IOException {
		byte[] buf = new byte[footer.length];
		if(readFully(pis, buf))
			if(compare(buf, footer))
				return true;
			else {
				try {
					pis.unread(buf);
				} catch(Exception ex) {
					System.out.println();
				}
			}
		return false;
	}
	
	private boolean readFully(InputStream is, byte[] buf) throws IOException {
		int b = -1;
		for(int i=0; i<buf.length; i++) {
			b = is.read();
			if(b == -1)
				return false;
			buf[i] = (byte)b;
		}
		return true;
	}
	
	private boolean compare(byte[] buf1, byte[] buf2) {
		if(buf1.length != buf2.length)
			return false;
		
		for(int i=0; i<buf1.length; i++)
			if(buf1[i] != buf2[i])
				return false;
		
		return true;
	}
}
