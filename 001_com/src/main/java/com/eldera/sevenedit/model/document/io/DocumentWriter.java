/*
 * Writes a Document to a stream in either a chosen charset or the document's own. Optional
 * byte-order-mark bytes go out first, then any file batch segments, then the messages separated by
 * the document's segment delimiter, then a delimiter and the closing batch segments. write(File)
 * opens a file stream and passes it to write(OutputStream).
 */
package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DocumentWriter {

	Document document;
	Charset charset;
	boolean writeByteOrderMark; 

	/**
	 * Keyed by charset name; for a name not in the table, writeByteOrderMark writes nothing.
	 */
	private static final Map<String, byte[]> byteOrderMarks = new HashMap<String,byte[]>();
	static {
		byteOrderMarks.put("UTF-8", new byte[] {});
		byteOrderMarks.put("UTF-16BE", new byte[] {});
		byteOrderMarks.put("UTF-16LE", new byte[] {});
		byteOrderMarks.put("UTF-32", new byte[] {});
		byteOrderMarks.put("UTF-32BE", new byte[] {});
		byteOrderMarks.put("UTF-32LE", new byte[] {});
	}	
	
	public DocumentWriter(Document document) {
		this.document = document;
	}

	public void write(File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			write(os);
			os.close();
		}
		catch(Exception e) {
			throw new RuntimeException("Error writing to a file.", e);
		}
	}
	
	public void write(OutputStream os) {
		try {
			if(writeByteOrderMark) {
				// The mark bytes go straight to the raw stream before the writer wraps it, so they
				// come before any encoded text.
				writeByteOrderMark(os, (charset != null ? charset : document.getCharset()).name());
			}			
			OutputStreamWriter writer = new OutputStreamWriter(os, charset != null ? charset : document.getCharset());
			boolean useBatchSegments = document.isUseBatchSegments();
			if (useBatchSegments) {
				writeBatchSegment(writer, "");
				writeBatchSegment(writer, "");
				writer.flush();
			}
			int n = document.getMessagesCount();

			for (int i = 0; i < n; i++) {
				Message message = document.getMessage(i);
				String messageData = message.getData().toString();
				// Each carriage return inside a message becomes the document delimiter on output;
				// for example, with delimiter "\r\n", "MSH|..\rPID|.." is written as
				// "MSH|..\r\nPID|..".
				messageData = Util.replaceAll(messageData, "\r", document.getSegmentDelimiter());
				writer.write(messageData);
				// A delimiter goes between messages but not after the last one, so a two-message
				// document gets exactly one.
				if (i != n - 1) {
					writer.write(document.getSegmentDelimiter());
				}
				writer.flush();
			}
			if (useBatchSegments) {
				// The last message had no trailing delimiter, so one is added before the closing
				// batch segments.
				writer.write(document.getSegmentDelimiter());
				writeBatchSegment(writer, "");
				writeBatchSegment(writer, "");
				writer.flush();
				
			}
			writer.flush();
			// Closing the writer also closes the wrapped stream, so a caller's stream cannot be
			// used after write.
			writer.close();
		}
		catch(Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}
	
	private void writeBatchSegment(Writer writer, String sgmName) throws Exception {
		// Writes nothing when the document has no batch-segment map or no value under that name;
		// otherwise it writes the value followed by the segment delimiter.
		if (document.getBatchSegments() == null || document.getBatchSegments().get(sgmName) == null)
			return;
		writer.write(document.getBatchSegments().get(sgmName));
		writer.write(document.getSegmentDelimiter());
	}
	
	/**
	 * @return Encoding set in a writer. If null, document's encoding is to be used.
	 */
	public Charset getCharset() {
		return charset;
	}
	
	/**
	 * Saves null to prefer document's encoding over the writer's.
	 * @param charset Encoding to set in the writer or null to prefer document's encoding over the writer's.
	 */
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	private static void writeByteOrderMark(OutputStream os, String encodingName) throws IOException {
		if(byteOrderMarks.containsKey(encodingName)) {
			os.write(byteOrderMarks.get(encodingName));
		}
	}
	
	public boolean isWriteByteOrderMark() {
		return writeByteOrderMark;
	}
	
	public void setWriteByteOrderMark(boolean writeByteOrderMark) {
		this.writeByteOrderMark = writeByteOrderMark;
	}	

}
