/*
 * Parses a text file into a Document of batches and messages. It peeks up to LOOKUP_BUFFER_SIZE
 * bytes to detect the charset and newline, pushes them back, skips a byte order mark, and then
 * reads line by line. Each line is classified by its prefix. MSH starts a message, FHS and FTS set
 * the file header and footer, and BHS and BTS start a batch and set its footer. Every other line
 * is appended to the message being built. An empty stream yields an empty Document, and the props
 * supply the fallback charset.
 */
package com.eldera.sevenedit.view.document.model.io;

import com.eldera.sevenedit.util.EncodingDetector;
import com.eldera.sevenedit.util.data.NewlineDetector;
import com.eldera.sevenedit.view.document.Batch;
import com.eldera.sevenedit.view.document.BatchProperties;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.FileProperties;
import com.eldera.sevenedit.view.document.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class DocumentReader2 {
	/**
	 * The pushback capacity equals the peek size, so every peeked byte can be pushed back.
	 */
	private static final int LOOKUP_BUFFER_SIZE = 10000;

	public Document read(File file) {
		return read(file, new DefaultFileProperties());
	}

	/**
	 * Null props fall back to read(is), which uses new default properties. The stream is always
	 * closed, and any failure comes wrapped in a RuntimeException.
	 */
	public Document read(File file, DefaultFileProperties props) {
		try {
			try (FileInputStream is = new FileInputStream(file)) {
				return props != null ? read(is, props) : read(is);
			}
		} catch (Exception e) {
			throw new RuntimeException("Error reading document from file.", e);
		}
	}

	public Document read(InputStream is) {
		return read(is, new DefaultFileProperties());
	}

	public Document read(InputStream is, DefaultFileProperties props) {
		try {
			Document document = new Document();

			byte[] buf = new byte[LOOKUP_BUFFER_SIZE];

			PushbackInputStream pbStream = new PushbackInputStream(is, LOOKUP_BUFFER_SIZE);

			// we have to read some bytes to find out file encoding
			int len = pbStream.read(buf);
			if (len == -1) { // empty stream
				return document;
			}
			pbStream.unread(buf, 0, len);

			// Encoding detection is given only the bytes that were actually read.
			Charset charset = EncodingDetector.detectEncoding(Arrays.copyOf(buf, len), props.getDefaultCharset());
			// The newline is detected on text decoded with the platform default charset, not the
			// detected one.
			String newline = NewlineDetector.detect(new String(buf, 0, len));

			document.setCharset(charset);
			document.setSegmentDelimiter(newline);

			// The check runs after the peeked bytes were pushed back, so it sees the stream's
			// first bytes, and skip drops only the mark itself.
			byte[] bomBytes = detectByteOrderMark(pbStream);
			if (bomBytes != null) {
				pbStream.skip(bomBytes.length);
			}

			StringBuffer sb = null;

			try (InputStreamReader reader = new InputStreamReader(pbStream, charset); BufferedReader bufReader = new BufferedReader(reader)) {
				String line;
				// readLine strips "\r", "\n" or "\r\n", so messages store their segments joined by
				// "\n" whatever the file used; blank lines are dropped.
				while ((line = bufReader.readLine()) != null) {
					if (line.isEmpty()) {
						continue;
					}

					if (line.startsWith("MSH")) {

						// A new MSH closes the message being built; its final "\n" is trimmed
						// before it is added.
						if (sb != null && sb.length() > 0) {
							Message message = new Message(trimLastNewline(sb.toString()));
							document.doAddMessage(message);
						}

						sb = new StringBuffer(1000);
						sb.append(line).append("\n");
					}
					else if (line.startsWith("FHS")) {
						document.setFileProperties(new FileProperties(line));
					}
					else if (line.startsWith("BHS")) {
						// Any pending message is added before the new batch becomes current.
						if (sb != null && sb.length() > 0) {
							Message message = new Message(trimLastNewline(sb.toString()));
							document.doAddMessage(message);
							sb = new StringBuffer(1000);
						}

						Batch batch = new Batch();
						batch.setProperties(new BatchProperties(line));
						document.addBatch(batch);
						document.setCurrentBatch(batch);
					}
					else if (line.startsWith("FTS")) {
						// An FTS line without an earlier FHS still gets empty FileProperties to
						// hold its footer.
						if (document.getFileProperties() == null) {
							FileProperties fp = new FileProperties();
							document.setFileProperties(fp);
						}
						document.getFileProperties().setFooterText(line);
					}
					else if (line.startsWith("BTS")) {
						// When getCurrentBatch is null, a new Batch is added before the footer is
						// attached.
						if (document.getCurrentBatch() == null) {
							Batch batch = new Batch();
							document.addBatch(batch);
						}
						if (document.getCurrentBatch().getProperties() == null) {
							BatchProperties properties = new BatchProperties();
							document.getCurrentBatch().setProperties(properties);
						}
						document.getCurrentBatch().getProperties().setFooterText(line);
					}
					else {
						// Lines before the first MSH are still collected into a message.
						if (sb == null) {
							sb = new StringBuffer(1000);
						}
						sb.append(line).append("\n");
					}
				}

				// The last message has no following MSH or BHS to close it, so it is added here.
				if (sb != null && sb.length() > 0) {
					Message message = new Message(trimLastNewline(sb.toString()));
					document.doAddMessage(message);
				}
			}

			// The BHS handling leaves the last batch current, so the first batch is made current
			// again after parsing.
			if (document.getBatchesCount() > 0) {
				document.setCurrentBatch(document.getBatch(0));
			}

			return document;
		} catch (Exception e) {
			throw new RuntimeException("Error reading document from stream.", e);
		}
	}

	/**
	 * Tries the marks in enum order and returns the first full match, or null. UTF32LE is listed
	 * before UTF16LE, whose bytes are its prefix, so the longer mark is tried first.
	 */
	private byte[] detectByteOrderMark(PushbackInputStream pbStream) throws Exception {
		for (ByteOrderMark mark : ByteOrderMark.values()) {
			byte[] bytes = mark.getBytes();

			if (checkByteOrderMark(pbStream, bytes)) {
				return bytes;
			}
		}
		return null;
	}

	/**
	 * A short read counts as no match. The finally block pushes back whatever was read, so the
	 * stream position is unchanged whether the mark matched or not.
	 */
	private static boolean checkByteOrderMark(PushbackInputStream pbStream, byte[] bytes) {
		byte[] data = new byte[bytes.length];
		int len = 0;

		try {
			len = pbStream.read(data);

			if (len < bytes.length) {
				return false;
			}

			for (int i = 0; i < bytes.length; i++) {
				if (data[i] != bytes[i]) {
					return false;
				}
			}

			return true;
		} catch (Exception e) {
			throw new RuntimeException("Error checking byte order mark.", e);
		} finally {
			try {
				if (len > 0) {
					pbStream.unread(data, 0, len);
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Removes only one trailing "\n".
	 */
	private String trimLastNewline(String str) {
		if (str.endsWith("\n")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
}
