/*
 * Writes every message of a document as text. write(File) renders into a temporary file and then
 * copies it over the target. write(OutputStream) does the work: optional file and batch header
 * segments, then each message with its "\r" separators turned into the configured delimiter and
 * passed through the filter, optional framing around each message, then the batch trailer.
 * Progress goes to an optional listener, and interrupt stops the message loop. Any failure is
 * rethrown as a RuntimeException.
 */
package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Exports one or more messages to file.
 */
public class DocumentExporter {
	File tmpFolder;
	Document document;
	ProgressListener progressListener;
	boolean interrupted;
	String segmentDelimiter = "\r";
	Framing framing;
	Charset charset;
	Filter filter;
	
	public DocumentExporter(Document document) {
		super();
		this.document = document;
	}

	public void write(File file) {
		try {
			// With no tmpFolder set, File.createTempFile uses the system temporary directory. The
			// target file is touched only after the whole output has been produced.
			File tmpFile = File.createTempFile("out", ".out.tmp", tmpFolder); 
			FileOutputStream os = new FileOutputStream(tmpFile);
			write(os);
			os.close();

			copyFile(tmpFile, file);
			
			if(!tmpFile.delete()) {
				tmpFile.deleteOnExit();
			}
		} catch(Exception e) {
			throw new RuntimeException("Error writing to a file.", e);
		}
	}
	
	public void write(OutputStream os) {
		try {
			// The exporter's own charset takes precedence over the document's.
			OutputStreamWriter writer = new OutputStreamWriter(os, charset != null ? charset : document.getCharset());
			boolean useBatchSegments = document.isUseBatchSegments();

			// Batch segments are left out whenever framing is set.
			if(framing != null) {
				useBatchSegments = false;
			}
			
			if(useBatchSegments) {
				writeBatchSegment(writer, "FHS");
				writeBatchSegment(writer, "BHS");
				writer.flush();
			}
			
			int n = document.getMessagesCount();
			for(int i = 0; i < n && !interrupted; i++) {
				Message message = document.getMessage(i);
				String messageData = message.getData().toString();
				messageData = Util.replaceAll(messageData, "\r", segmentDelimiter);
				
				messageData = FilterHelper.applyFilter(messageData, filter);

				// A header is written only when the framing also has a footer.
				if(framing != null && framing.getHeader() != null && framing.getFooter() != null) {
					writer.write(framing.getHeader());
				}
				writer.write(messageData);
				// Without a footer, the delimiter goes between messages but not after the last
				// one. Messages "A\rB" and "C" with delimiter "\n" give "A\nB\nC".
				if(framing != null && framing.getFooter() != null) {
					writer.write(framing.getFooter());
				} else if(!(i == n - 1)) {
					if(!(i == n - 1)) {
						writer.write(segmentDelimiter);
					}
				}
				
				// Reports the zero-based index of the message just written; the final 100 of 100
				// signals completion.
				updateProgress(i, n);
				writer.flush();
			}
			
			// This still runs after an interrupt, so the trailer follows whatever messages were
			// written. The delimiter ends the last message before BTS.
			if(useBatchSegments) {
				writer.write(segmentDelimiter);
				writeBatchSegment(writer, "BTS");
				writeBatchSegment(writer, "FTS");
				
				writer.flush();
			}

			updateProgress(100, 100);
			writer.flush();
			writer.close();
		} catch(Exception e) {
			throw new RuntimeException("Error writing.", e);
		}
	}
	
	private void updateProgress(int i, int n) {
		if(progressListener != null) {
			progressListener.onProgress(i, n);
		}
	}

	/**
	 * Segments the document lacks are skipped, and each written segment is followed by the
	 * delimiter.
	 */
	private void writeBatchSegment(Writer writer, String sgmName) throws Exception {
		if(document.getBatchSegments() == null || document.getBatchSegments().get(sgmName) == null) {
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
		this.interrupted = true;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	private static void copyFile(File in, File out) throws Exception {
	    FileInputStream is = new FileInputStream(in);
	    FileOutputStream os = new FileOutputStream(out);

	    byte[] buf = new byte[50000];
	    int i = 0;
	    while((i = is.read(buf)) != -1) {
	    	os.write(buf, 0, i);
	    }
	    os.close();
	    is.close();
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

	
	public static interface ProgressListener {
		void onProgress(int i, int n);
	}	
	
}
