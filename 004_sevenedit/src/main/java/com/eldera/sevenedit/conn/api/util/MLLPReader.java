/*
 * Reads characters from a Reader and returns HEADER or FOOTER when the full configured header or
 * footer string appears; otherwise it returns the character code. This is how MLLP frame start and
 * end marks are detected in decoded text. Lookahead goes through a 1000-character PushbackReader,
 * and a mismatched candidate is pushed back so its characters are returned one by one.
 */
package com.eldera.sevenedit.conn.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class MLLPReader {

	public static final int EOF = -1;
	public static final int HEADER = -100;
	public static final int FOOTER = -101;
	
	Reader reader;
	PushbackReader preader;
	
	String header;
	String footer;
	
	public MLLPReader(InputStream is) {
		// The platform default charset is used, so bytes may decode differently across machines
		// unless a charset is given.
		this(is, Charset.defaultCharset());
	}

	public MLLPReader(InputStream is, Charset charset) {
		this(new InputStreamReader(is, charset));
	}
	
	public MLLPReader(Reader reader) {
		// With no header or footer, read passes every character through unchanged.
		this(reader, null, null);
	}
	
	public MLLPReader(Reader reader, String header, String footer) {
		this.reader = reader;
		this.header = header;
		this.footer = footer;
		preader = new PushbackReader(reader, 1000);
	}

	public int read() throws IOException, InterruptedException {
		int b = -1;
		b = preader.read();
		
		if(b == -1)
			return EOF;
		// A null or empty marker disables its check.
		if(!isEmpty(header) && header.charAt(0) == b) {
			preader.unread(b);
			if(checkHeaderSequence()) {
				return HEADER;
			} else {
				preader.read(); //just discard buffered 'b' value
			}
		}
		// The footer is tested only after the header check fails, so when both start with the same
		// character the header wins.
		if(!isEmpty(footer) && footer.charAt(0) == b) {
			preader.unread(b);
			if(checkFooterSequence()) {
				return FOOTER;
			} else {
				preader.read(); //just discard buffered 'b' value
			}
		}
		return b;
	}
	
	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private boolean checkHeaderSequence() throws IOException {
		char[] buf = new char[header.length()];
		if(readFully(preader, buf))
			if(compare(buf, header.toCharArray()))
				return true;
			else
				preader.unread(buf);
		return false;
	}
	
	private boolean checkFooterSequence() throws IOException {
		char[] buf = new char[footer.length()];
		if(readFully(preader, buf))
			if(compare(buf, footer.toCharArray()))
				return true;
			else {
				try {
					preader.unread(buf);
				} catch(Exception ex) {
					System.out.println();
				}
			}
		return false;
	}
	
	private boolean readFully(Reader reader, char[] buf) throws IOException {
		int b = -1;
		for(int i=0; i<buf.length; i++) {
			b = reader.read();
			if(b == -1)
				return false;
			buf[i] = (char)b;
		}
		return true;
	}
	
	private boolean compare(char[] buf1, char[] buf2) {
		if(buf1.length != buf2.length)
			return false;
		
		for(int i=0; i<buf1.length; i++)
			if(buf1[i] != buf2[i])
				return false;
		
		return true;
	}

	/**
	 * Does nothing; the wrapped reader is left open.
	 */
	public void close() throws IOException {
	}
}
