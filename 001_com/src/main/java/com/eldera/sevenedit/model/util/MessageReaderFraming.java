/*
 * Reads framed messages one at a time from a character stream, returning the text between a header
 * and the next footer, and null once no text remains.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.util.StringHelper;

import java.io.PushbackReader;
import java.io.Reader;

public class MessageReaderFraming {

	Reader reader;
	StringBuffer msgBuf;
	Framing framing;
	boolean inited;
	PushbackReader pushbackReader;

	public MessageReaderFraming(Reader reader, Framing framing) {
		this.reader = reader;
		this.framing = framing;
	}

	public String readMessage() {
		try {
			if (reader == null || framing == null)
				return null;
			init();
			StringBuffer mshBuf = new StringBuffer();
			int c;
			while ((c = pushbackReader.read()) != -1) {
				// A full header match drops anything read so far, so text between a footer and the
				// next header is lost. On a mismatch, the extra read takes c off the stream again
				// before the footer check.
				if (checkStart(c, framing.getHeader())) {
					pushbackReader.unread(c);
					if (checkSeq(framing.getHeader())) { //header present
						mshBuf = new StringBuffer();
						continue;
					} 
					else {
						pushbackReader.read();
					}
				}
				if (checkStart(c, framing.getFooter())) {
					pushbackReader.unread(c);
					// Example with header "<" and footer ">" on "x<AB>y<C>": the calls return
					// "AB", then "C", then null.
					if (checkSeq(framing.getFooter()))
						return mshBuf.toString();
					else
						pushbackReader.read(); //consume one to avoid infinite loop
				}
				mshBuf.append((char) c);
			}
			// Text left at end of stream without a footer is still returned.
			if (mshBuf.length() <= 0)
				return null;
			else
				return mshBuf.toString();
		} catch (Exception ex) {
			throw new RuntimeException("Error reading message.", ex);
		}
	}

	private boolean checkStart(int c, String seq) {
		if (StringHelper.isEmpty(seq))
			return false;
		return c == seq.charAt(0);
	}

	/**
	 * Consumes seq only on a full match. On a mismatch or end of stream it pushes back what it
	 * read, which must fit the 100-char pushback room set in init.
	 */
	private boolean checkSeq(String seq) throws Exception {
		if (StringHelper.isEmpty(seq))
			return false;
		char[] buf = new char[seq.length()];
		for (int i = 0; i < buf.length; i++) {
			int c = pushbackReader.read();
			if (c == -1) {
				pushbackReader.unread(buf, 0, i);
				return false;
			}
			buf[i] = (char) c;
		}

		for (int i = 0; i < buf.length; i++) {
			if (buf[i] != seq.charAt(i)) {
				pushbackReader.unread(buf);
				return false;
			}
		}
		return true;
	}

	private void init() {
		if (!inited) {
			pushbackReader = new PushbackReader(reader, 100);
			inited = true;
		}
	}

}
