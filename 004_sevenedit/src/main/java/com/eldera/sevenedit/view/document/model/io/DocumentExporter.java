/*
 * Serializes a Document's messages into one text stream or file, set up by the setters beforehand.
 * Each message's "\n" segment breaks become the segment delimiter, the filter is applied, and the
 * text is optionally wrapped in a framing header and footer. FHS/BHS and BTS/FTS batch segments
 * are written around the messages only when the document uses them and no framing is set. Writing
 * to a file goes through a temporary file that is then copied onto the target. Progress is
 * reported after every message, and interrupt() stops the loop between messages.
 */
package com.eldera.sevenedit.view.document.model.io;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Document exporter.
 */
public class DocumentExporter {
	Document document;
	ProgressListener progressListener;
	/**
	 * Set only by interrupt() and never reset, so once set this exporter writes no further
	 * messages.
	 */
	boolean interrupted;
	String segmentDelimiter = "\r";
	Framing framing;
	/**
	 * When null, the document's own charset is used.
	 */
	Charset charset;
	Filter filter;
	/**
	 * When null, File.createTempFile uses the system default temporary directory.
	 */
	File tmpFolder;

	public DocumentExporter(Document document) {
		this.document = document;
	}

	/**
	 * The target file is opened only after every message has reached the temporary file, so a
	 * failure while writing leaves the target untouched. Any exception is rethrown wrapped in a
	 * RuntimeException.
	 */
	public void write(File file) {
		try {
			File tmpFile = File.createTempFile("out", ".out.tmp", tmpFolder);
			FileOutputStream os = new FileOutputStream(tmpFile);
			write(os);
			os.close();
			copyFile(tmpFile, file);
			if (!tmpFile.delete()) {
				tmpFile.deleteOnExit();
			}
		} catch (Exception e) {
			throw new RuntimeException("Error writing to a file.", e);
		}
	}

	public void write(OutputStream os) {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(os, charset != null ? charset : document.getCharset());
			boolean useBatchSegments = document.isUseBatchSegments();
			// Batch segments are switched off here for this write only; the document's own setting
			// is left unchanged.
			if (framing != null) {
				useBatchSegments = false; // don't write batch segments if
											// message framing is used
			}

			if (useBatchSegments) {
				writeBatchSegment(writer, "FHS");
				writeBatchSegment(writer, "BHS");
				writer.flush();
			}

			int n = document.getMessagesCount();
			for (int i = 0; i < n && !interrupted; i++) {
				String messageData = document.getMessage(i).getText();
				// Messages hold segments separated by "\n"; they are rewritten with the configured
				// delimiter before filtering.
				messageData = Util.replaceAll(messageData, "\n", segmentDelimiter);
				messageData = FilterHelper.applyFilter(messageData, filter);

				// A header is written only when both header and footer are set, so a footer-only
				// framing puts a footer after each message and nothing before it.
				if (framing != null && framing.getHeader() != null && framing.getFooter() != null) {
					writer.write(framing.getHeader()); // framing start
				}

				writer.write(messageData);

				// With a footer, every message including the last ends with it. Otherwise the
				// delimiter goes only between messages: for three messages and delimiter D the
				// output is m0 D m1 D m2.
				if (framing != null && framing.getFooter() != null) {
					writer.write(framing.getFooter()); // framing end
				}
				else if (i != n - 1 && i != n-1) {
					writer.write(segmentDelimiter); // add segment delimiter if it is not last message
				}

				// The index is passed, not the count, so the last message reports n-1 of n; the
				// call after the loop reports 100 of 100.
				updateProgress(i, n);
				writer.flush();
			}

			if (useBatchSegments) {
				// The last message has no trailing delimiter, so one is added before the trailer
				// segments.
				writer.write(segmentDelimiter);
				writeBatchSegment(writer, "BTS");
				writeBatchSegment(writer, "FTS");
				writer.flush();
			}

			updateProgress(100, 100);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}

	private void updateProgress(int i, int n) {
		if (progressListener != null) {
			progressListener.onProgress(i, n);
		}
	}

	/**
	 * Writes the stored text of the named batch segment followed by the delimiter, and writes
	 * nothing when the map or that entry is missing.
	 */
	private void writeBatchSegment(Writer writer, String sgmName) throws Exception {
		if (document.getBatchSegments() == null || document.getBatchSegments().get(sgmName) == null) {
			return;
		}
		writer.write(document.getBatchSegments().get(sgmName));
		writer.write(segmentDelimiter);
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void interrupt() {
		interrupted = true;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	/**
	 * Copies in chunks of 50000 bytes and overwrites any existing content of the target.
	 */
	private static void copyFile(File in, File out) throws Exception {
		FileInputStream is = new FileInputStream(in);
		FileOutputStream os = new FileOutputStream(out);
		byte[] buf = new byte[50000];
		int i = 0;

		while ((i = is.read(buf)) != -1) {
			os.write(buf, 0, i);
		}

		os.close();
		is.close();
	}

	public static interface ProgressListener {
		public void onProgress(int i, int n);
	}

	public Framing getFraming() {
		return framing;
	}

	public void setFraming(Framing framing) {
		this.framing = framing;
	}

	public File getTmpFolder() {
		return tmpFolder;
	}

	public void setTmpFolder(File tmpFolder) {
		this.tmpFolder = tmpFolder;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}
}
