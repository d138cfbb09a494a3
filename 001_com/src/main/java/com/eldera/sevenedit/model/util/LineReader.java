/*
 * Splits text from a Reader into lines that end with a given newline string, which may be several
 * characters long and defaults to a carriage return. The terminator is consumed and not included
 * in the returned line. The Reader is wrapped lazily on the first readLine call.
 */
package com.eldera.sevenedit.model.util;

import java.io.PushbackReader;
import java.io.Reader;

public class LineReader {

	Reader reader;
	String newLine;
	PushbackReader _reader;
	char[] _buf;
	boolean inited;

	public LineReader(Reader reader) {
		this.newLine = "\r";
		this.reader = reader;
	}

	public LineReader(Reader reader, String newLine) {
		this.reader = reader;
		this.newLine = newLine;
	}

	public String readLine() {
		try {
			if (reader == null || newLine == null)
				return null;
			init();
			StringBuffer lineBuf = new StringBuffer();
			int c;
			while ((c = _reader.read()) != -1) {
				if (c == newLine.charAt(0)) {
					// A possible terminator start is pushed back so isNewline can compare the
					// whole newline string from there; on a mismatch it is read again and kept.
					// For example, with "\r\n", the input "A\rB" gives the single line "A\rB".
					_reader.unread(c);
					if (isNewline())
						return lineBuf.toString();
					_reader.read();
				}
				lineBuf.append((char) c);
			}
			// Only at end of input does an empty buffer yield null; an empty line between two
			// terminators returns "".
			if (lineBuf.length() <= 0)
				return null;
			return lineBuf.toString();
		} 
		catch(Exception e) {
			throw new RuntimeException("Error reading line.", e);
		}
	}

	private void init() {
		if (!inited) {
			// The pushback capacity of 100 limits the newline string to 100 characters.
			_reader = new PushbackReader(reader, 100);
			_buf = new char[newLine.length()];
			inited = true;
		}
	}

	private boolean isNewline() throws Exception {
		for (int i = 0; i < _buf.length; i++) {
			int c = _reader.read();
			if (c == -1) {
				_reader.unread(_buf, 0, i);
				return false;
			}
			_buf[i] = (char) c;
		}
		for (int i = 0; i < _buf.length; i++) {
			if (_buf[i] != newLine.charAt(i)) {
				_reader.unread(_buf);
				return false;
			}
		}
		return true;
	}
	
	public String getNewLine() {
		return newLine;
	}
}
