/*
 * Loads a document from raw bytes. The whole input is read into memory and decoded with the
 * charset. The text goes to MessageExtractor with the segment delimiter and framing, and each
 * extracted message is filtered and has its delimiters turned into "\n". The Document is then
 * built with the delimiter, charset and any file batch segments. Progress runs from 0 to 100 in
 * three bands: reading, extraction, then filtering. interrupt() makes read return early without
 * building a document. Configure the importer first, then call read, then getDocument.
 */
package com.eldera.sevenedit.view.document.model.io;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.MessageExtractor;
import com.eldera.sevenedit.model.util.MessageExtractorException;
import com.eldera.sevenedit.model.util.MessageExtractorProgressListener;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.view.document.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

/**
 * Document importer.
 */
public class DocumentImporter {
	/**
	 * A message longer than this many characters is rejected with UnknownFileFormatException.
	 */
	private static final int MAX_MESSAGE_SIZE = 10000000;	

	/**
	 * Progress bands out of TOTAL_STEPS: reading fills 0 to STEP_1, extraction STEP_1 to STEP_2,
	 * and filtering STEP_2 to TOTAL_STEPS.
	 */
	private static final int TOTAL_STEPS = 100;
	private static final int STEP_1 = 20;
	private static final int STEP_2 = 70;

	Document document;

	ProgressListener progressListener;
	boolean interrupted;
	Charset charset = Charset.defaultCharset();
	String segmentDelimiter = "\r";
	Filter filter;
	Framing framing;

	/**
	 * UnknownFileFormatException is rethrown as it is, so callers can tell a format problem apart
	 * from an I/O failure, which comes wrapped.
	 */
	public void read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			read(is);
			is.close();
		} catch (UnknownFileFormatException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Error reading document from file.", e);
		}
	}

	public void read(InputStream is) {
		try {
			// reading
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[250000];
			int l;
			int bytesRead = 0;
			// Used only as the denominator for reading progress.
			int totalBytes = is.available();

			while ((l = is.read(buf)) != -1) {
				// Returning here leaves the document field as it was before this call, which is
				// null on a new importer.
				if (interrupted) {
					return;
				}
				os.write(buf, 0, l);
				bytesRead += l;
				updateProgress(bytesRead, totalBytes, 0, STEP_1);
			}
			byte[] bytes = os.toByteArray();

			if (interrupted) {
				return;
			}

			String data = new String(bytes, charset);

			// parsing
			MessageExtractor messageExtractor = new MessageExtractor();
			// The extractor's progress is mapped into the STEP_1 to STEP_2 band by the inner
			// listener.
			messageExtractor.setProgressListener(new ThisMessageExtractorProgressListener());
			MessageExtractor.MessageExtractorResult result = messageExtractor.extract(data, segmentDelimiter, framing);

			ArrayList<String> messages = result.getMessages();
			Map<String, String> fileBatchSegments = result.getFileBatchSegments();

			// filtering messages
			int n = messages.size();

			for (int i = 0; i < n; i++) {
				String message = messages.get(i);

				if (interrupted) {
					return;
				}

				// The size check runs before filtering, on the message as extracted.
				if (message.length() > MAX_MESSAGE_SIZE) {
					throw new UnknownFileFormatException("Unknown file format.");
				}

				message = FilterHelper.applyFilter(message, filter);
				// The filter sees the file's own delimiter. The replacement with "\n" comes
				// afterwards, which is the reverse of the exporter's order.
				message = Util.replaceAll(message, segmentDelimiter, "\n");

				messages.set(i, message);
				updateProgress(i, n, STEP_2, TOTAL_STEPS);
			}

			if (interrupted) {
				return;
			}

			// An input with no messages still yields a document holding one empty message.
			if (messages.size() == 0) {
				messages.add("");
			}

			this.document = new Document(messages);
			document.setSegmentDelimiter(segmentDelimiter);
			document.setCharset(charset);
			// Batch segments are switched on only when the extractor returned a map, even an empty
			// one.
			document.setUseBatchSegments(fileBatchSegments != null);
			document.setBatchSegments(fileBatchSegments);
			updateProgress(100, 100, 0, 100);
		} catch (MessageExtractorException e) {
			// Extraction failures are reported as an unknown file format.
			throw new UnknownFileFormatException("Unable to extract messages.", e);
		} catch (UnknownFileFormatException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Error reading document.", e);
		}
	}

	/**
	 * Maps i of n linearly into the band from min to max and reports it out of TOTAL_STEPS. For
	 * example, filtering message 50 of 100 gives 70 + round(50 * 30 / 100.0) = 85. The product i *
	 * (max - min) is computed in long, so large byte counts do not overflow int.
	 */
	private void updateProgress(long i, long n, long min, long max) {
		if (progressListener == null) {
			return;
		}
		long step = min + Math.round((double) (i * (max - min)) / n);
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
		interrupted = true;
	}

	public static interface ProgressListener {
		public void onProgress(int i, int n);
	}

	/**
	 * Maps extractor steps into the 20 to 70 band: step 1 of 2 gives 20 + round(50 / 2.0) = 45.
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
