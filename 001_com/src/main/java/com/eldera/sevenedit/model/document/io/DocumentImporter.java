/*
 * Reads text into a new Document. read(InputStream) loads all bytes, decodes them with the
 * charset, and lets MessageExtractor split them into messages and batch segments using the
 * delimiter and framing. It then checks each message's size, applies the filter and turns the
 * delimiter into "\r". Progress runs from 0 to 20 while reading, 20 to 70 during extraction and 70
 * to 100 across messages. An interrupt returns early without building a document, so getDocument
 * keeps its previous value.
 */
package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.MessageExtractor;
import com.eldera.sevenedit.model.util.MessageExtractorException;
import com.eldera.sevenedit.model.util.MessageExtractorProgressListener;
import com.eldera.sevenedit.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

/**
 * Imports one or more messages from a file.
 */
public class DocumentImporter {
	/**
	 * A message longer than this many characters makes the input count as an unknown format.
	 */
	private static final int MAX_MESSAGE_SIZE = 10000000;
	

	// fractions that refer to the progress listener
	private static final int TOTAL_STEPS = 100;
	private static final int STEP_1 = 20; // read the input
	private static final int STEP_2 = 70; // extract messages
	// remaining part is processing each message

	Document document;
	ProgressListener progressListener;
	boolean interrupted;
	Filter filter;
	Charset charset = Charset.defaultCharset();
	String segmentDelimiter = "\r";
	Framing framing;

	public DocumentImporter() {
	}

	public void read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			read(is);
			is.close();

			// After an interrupted read, this is the document from an earlier read, or null if
			// there was none.
			if(document != null) {
				document.setFile(file);
			}
		} catch(UnknownFileFormatException e) {
			throw e; // pass it through
		} catch(Exception e) {
			throw new RuntimeException("Error reading document from file.", e);
		}
	}
	
	public void read(InputStream is) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			byte[] buf = new byte[250000];
			int l;
			// available() only estimates the total, which serves as the denominator for the 0 to
			// 20 range. For example, 125000 of 250000 bytes reports 10.
			int bytesRead = 0, totalBytes = is.available();
			while((l = is.read(buf)) != -1) {
				if(interrupted) {
					return;
				}

				os.write(buf, 0, l);
				bytesRead += l;
				updateProgress(bytesRead, totalBytes, 0, STEP_1);
			}
			
			byte bytes[] = os.toByteArray();
			
			if(interrupted) {
				return;
			}
			
			String data = new String(bytes, charset);
			
			MessageExtractor messageExtractor = new MessageExtractor();
			messageExtractor.setProgressListener(new ThisMessageExtractorProgressListener());
			MessageExtractor.MessageExtractorResult result = messageExtractor.extract(data, segmentDelimiter, framing);
			ArrayList<String> messages = result.getMessages();
			Map<String,String> fileBatchSegments = result.getFileBatchSegments();
			
			int n = messages.size();
			for(int i = 0; i < n; i++) { // apply filter and fix delimiters
				String message = messages.get(i);
				
				if(interrupted) {
					return;
				}
				
				if(message.length() > MAX_MESSAGE_SIZE) {
					throw new UnknownFileFormatException("Unknown file format.");
				}
				message = FilterHelper.applyFilter(message, filter);
				// Reverses the exporter's mapping, so messages hold "\r" between segments whatever
				// delimiter the file used.
				message = Util.replaceAll(message, segmentDelimiter, "\r");
				messages.set(i, message);
				updateProgress(i, n, STEP_2, TOTAL_STEPS);
			}
			
			if(interrupted) {
				return;
			}
			
			// An empty input still yields a document with one empty message.
			if(messages.size() == 0) {
				messages.add("");
			}
			document = new Document(messages);
			document.setSegmentDelimiter(segmentDelimiter);
			document.setCharset(charset);
			// Export writes batch segments only when the extractor found them here.
			document.setUseBatchSegments(fileBatchSegments != null);
			document.setBatchSegments(fileBatchSegments);
			
			updateProgress(100, 100, 0, TOTAL_STEPS);
		} catch(MessageExtractorException e) {
			throw new UnknownFileFormatException("Unable to extract messages.", e);
		} catch(UnknownFileFormatException e) {
			throw e; // pass it through
		} catch(Exception e) {
			throw new RuntimeException("Error reading document.", e);
		}
	}
	
	/**
	 * Maps i of n linearly into min..max and reports the result out of TOTAL_STEPS. The product is
	 * taken in long, so large byte counts don't overflow. For example, 50 of 100 in the range
	 * 20..70 gives 20 + 25 = 45.
	 */
	private void updateProgress(long i, long n, long min, long max) {
		if(progressListener == null) {
			return;
		}
		long step = min + Math.round(((double) (i * (max - min)) / (double) n));
		progressListener.onProgress((int) step, TOTAL_STEPS);
	}
	
	public Document getDocument() {
		return document;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	public Framing getFraming() {
		return framing;
	}

	public void setFraming(Framing framing) {
		this.framing = framing;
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

	public static interface ProgressListener {
		void onProgress(int i, int n);
	}	
	
	/**
	 * Feeds the extractor's progress into the 20 to 70 range.
	 */
	private final class ThisMessageExtractorProgressListener implements MessageExtractorProgressListener {
		@Override
		public void onProgress(int step, int totalSteps) {
			updateProgress(step, totalSteps, STEP_1, STEP_2);
		}
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}
}
