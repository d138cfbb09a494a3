/*
 * Writes a Document to a stream in its own charset. An optional byte order mark comes first as raw
 * bytes, then the file header, then for each batch its header, the segments of its messages and
 * its footer, and finally the file footer. Each line is followed by the document's segment
 * delimiter. The writer is closed at the end, which also closes the given stream.
 */
package com.eldera.sevenedit.view.document.model.io;

import com.eldera.sevenedit.view.document.Batch;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class DocumentWriter2 {
	/**
	 * True by default, so a mark is written whenever the charset has one in the map.
	 */
	boolean writeByteOrderMark = true;

	/**
	 * Keyed by Charset.name(); a charset whose name is not listed gets no mark.
	 */
	private static final Map<String, ByteOrderMark> encodingToByteOrderMarkMap = new HashMap<>();
	
	static {
		encodingToByteOrderMarkMap.put("UTF-8", ByteOrderMark.UTF8);
		encodingToByteOrderMarkMap.put("UTF-16BE", ByteOrderMark.UTF16BE);
		encodingToByteOrderMarkMap.put("UTF-16LE", ByteOrderMark.UTF16LE);
		// Plain "UTF-32" gets the big-endian mark.
		encodingToByteOrderMarkMap.put("UTF-32", ByteOrderMark.UTF32BE);
		encodingToByteOrderMarkMap.put("UTF-32BE", ByteOrderMark.UTF32BE);
		encodingToByteOrderMarkMap.put("UTF-32LE", ByteOrderMark.UTF32LE);
	}

	public void write(Document document, OutputStream os) {
		try {
			// The mark goes to the raw stream before the writer exists, so it comes ahead of the
			// encoded text and is not encoded itself.
			writerByteOrderMark(document, os);

			String nl = document.getSegmentDelimiter();

			try (OutputStreamWriter writer = new OutputStreamWriter(os, document.getCharset())) {

				if (document.getFileProperties() != null) {
					writer.write(document.getFileProperties().getHeaderText());
					writer.write(nl);
				}

				for (Batch batch : document.getBatches()) {
					if (batch.getProperties() != null) {
						writer.write(batch.getProperties().getHeaderText());
						writer.write(nl);
					}

					for (Message message : batch.getMessages()) {
						writeMessage(message, nl, writer);
					}

					if (batch.getProperties() != null) {
						writer.write(batch.getProperties().getFooterText());
						writer.write(nl);
					}
				}

				if (document.getFileProperties() != null) {
					writer.write(document.getFileProperties().getFooterText());
					writer.write(nl);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Error.", e);
		}
	}

	private void writerByteOrderMark(Document document, OutputStream os) throws IOException {
		if (!writeByteOrderMark) {
			return;
		}
		ByteOrderMark byteOrderMark = encodingToByteOrderMarkMap.get(document.getCharset().name());
		if (byteOrderMark != null) {
			os.write(byteOrderMark.bytes);
		}
	}

	/**
	 * Splitting with BufferedReader turns "\n", "\r" and "\r\n" in the text into nl. Every
	 * segment, including the last, is followed by nl, and empty text writes nothing. The writer is
	 * flushed after each message.
	 */
	private void writeMessage(Message message, String nl, Writer writer) throws IOException {
		try (StringReader strReader = new StringReader(message.getText()); BufferedReader reader = new BufferedReader(strReader)) {

			String line = null;
			while ((line = reader.readLine()) != null) {

				writer.write(line);
				writer.write(nl);
			}
		}
		writer.flush();
	}

	public boolean isWriteByteOrderMark() {
		return writeByteOrderMark;
	}

	public void setWriteByteOrderMark(boolean writeByteOrderMark) {
		this.writeByteOrderMark = writeByteOrderMark;
	}
}
