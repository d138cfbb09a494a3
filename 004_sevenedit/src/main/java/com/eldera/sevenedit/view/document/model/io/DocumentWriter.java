/*
 * Writes a Document to a stream in this order: an optional byte order mark, then the FHS and BHS
 * header segments when batch segments are used, then every message, then the BTS and FTS trailer
 * segments. The charset comes from setCharset, or from the document when that is null. Every line
 * is ended with the document's segment delimiter, and any failure is wrapped in RuntimeException.
 */
package com.eldera.sevenedit.view.document.model.io;

import com.eldera.sevenedit.view.document.Document;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DocumentWriter {
	/**
	 * Keys are charset canonical names, and plain "UTF-32" gets the big-endian mark; a charset not
	 * in this map gets no mark even when marks are enabled.
	 */
	private final static Map<String, byte[]> byteOrderMarks = new HashMap<String, byte[]>();
	static {
		byteOrderMarks.put("UTF-8", ByteOrderMark.UTF8.getBytes());
		byteOrderMarks.put("UTF-16BE", ByteOrderMark.UTF16BE.getBytes());
		byteOrderMarks.put("UTF-16LE", ByteOrderMark.UTF16LE.getBytes());
		byteOrderMarks.put("UTF-32", ByteOrderMark.UTF32BE.getBytes());
		byteOrderMarks.put("UTF-32BE", ByteOrderMark.UTF32BE.getBytes());
		byteOrderMarks.put("UTF-32LE", ByteOrderMark.UTF32LE.getBytes());
	}
	
	Document document;
	Charset charset;
	boolean writeByteOrderMark;
	
	public DocumentWriter(Document document) {
		this.document = document;
	}
	
	public void write(File file) {
		try {		
			FileOutputStream os = new FileOutputStream(file);
			write(os);
			os.close();
		} catch(Exception e) {
			throw new RuntimeException("Error writing to a file.", e);
		}	
	}
	
	public void write(OutputStream os) {		
		try {
			if(writeByteOrderMark) {
				// The mark goes straight to the raw stream before the encoding writer exists, so
				// it precedes all encoded text.
				writeByteOrderMark(os, (charset!=null ? charset : document.getCharset()).name());
			}
			
			OutputStreamWriter writer = new OutputStreamWriter(os, charset!=null ? charset : document.getCharset());
			boolean useBatchSegments = document.isUseBatchSegments();
			if(useBatchSegments) {
				writeBatchSegment(writer, "FHS");
				writeBatchSegment(writer, "BHS");
				writer.flush();
			}
			
			int n = document.getMessagesCount();
			for(int i=0;i<n;i++) {
				String messageText = document.getMessage(i).getText();
				writeMessage(messageText, document.getSegmentDelimiter(), writer);
				writer.flush();
			}			
			
			if(useBatchSegments) {
				writeBatchSegment(writer, "BTS");
				writeBatchSegment(writer, "FTS");
				writer.flush();
			}
			
			writer.flush();		
			// Closing the writer also closes the underlying stream, so the caller's stream cannot
			// be used after this.
			writer.close();
		} catch(Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}
	
	/**
	 * Splits the text with BufferedReader.readLine, which accepts \n, \r or \r\n, and writes each
	 * line followed by nl. Line endings are therefore normalised to the delimiter, and the last
	 * line also gets one. Example: "MSH|a\rPID|b" with nl "\r\n" becomes "MSH|a\r\nPID|b\r\n". An
	 * empty message writes nothing, because readLine returns null at once.
	 */
	private void writeMessage(String messageText, String nl, Writer writer) throws IOException {
		try (
			StringReader strReader = new StringReader(messageText);
			BufferedReader reader = new BufferedReader(strReader);
		) {
			String line = null;
			while((line=reader.readLine())!=null) {
				writer.write(line);
				writer.write(nl);
			}
		}
		writer.flush();	
	}

	private void writeBatchSegment(Writer writer, String sgmName) throws Exception {
		// A missing map or a missing segment name skips that segment silently, so only the batch
		// segments present are written.
		if(document.getBatchSegments() == null || document.getBatchSegments().get(sgmName) == null) { return; }
		writer.write(document.getBatchSegments().get(sgmName));
		writer.write(document.getSegmentDelimiter());
	}
	
	public Charset getCharset() {
		return charset;
	}
	
	/**
	 * Sets the charset of the document. If charset is set to null,
	 * charset is get from document
	 * @param charset
	 * @see #setWriteByteOrderMark(boolean)
	 */
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	/**
	 * Tells if byte order mark should be written at start of the document.
	 * Condition for writing these bytes are: setWriteByteOrderMark(true) AND
	 * charset written (see setCharset) is one of UTF-8, UTF-16BE, UTF-16LE, UTF-32, UTF-32BE, UTF-32LE.
	 */
	public boolean isWriteByteOrderMark() {
		return writeByteOrderMark;
	}
	
	/**
	 * Turns on/off writing byte order mark
	 * @param write
	 * @see #isWriteByteOrderMark()
	 */
	public void setWriteByteOrderMark(boolean write) {
		this.writeByteOrderMark = write;
	}
	
	private static void writeByteOrderMark(OutputStream os, String encodingName) throws IOException {
		if(byteOrderMarks.containsKey(encodingName)) {
			os.write(byteOrderMarks.get(encodingName));			
		}
	}
	
}
