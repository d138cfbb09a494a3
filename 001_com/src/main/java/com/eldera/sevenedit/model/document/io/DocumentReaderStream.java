/*
 * Reads a document from a file, stream or reader, splitting it into messages. A sample of up to
 * 10000 bytes is read first to fill in whichever of charset, segment delimiter and framing are
 * still unset, then pushed back so the whole input passes through a framed or delimiter-based
 * message reader. Each message has its segments rewritten to "\r" and is filtered before being
 * collected into a Document, which also records the charset, delimiter and batch segments. Values
 * set through setters are kept and not detected, and interrupt() makes reading return before a
 * document is built.
 */
package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.filter.Filter;
import com.eldera.sevenedit.model.filter.FilterHelper;
import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.model.util.MessageExtractorProgressListener;
import com.eldera.sevenedit.model.util.MessageReader;
import com.eldera.sevenedit.model.util.MessageReaderFraming;
import com.eldera.sevenedit.util.EncodingDetector;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.data.NewlineDetector;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.model.io.UnknownFileFormatException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

public class DocumentReaderStream {
	
	/**
	 * Progress uses a 0 to 100 scale; extractor progress is mapped into the 20 to 70 band.
	 */
	private static final int TOTAL_STEPS = 100;
	private static final int STEP_1 = 20;
	private static final int STEP_2 = 70;
	
	Document document;
	ProgressListener progressListener;
	boolean interrupted;
	Filter filter;
	Charset charset;
	String segmentDelimiter;
	Framing framing;

	/**
	 * The file is only attached when a document was built, since an early return on interrupt
	 * leaves it unset.
	 */
	public void read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			read(is);
			is.close();
			if(document != null) {
				document.setFile(file);
			}
		}
		catch(UnknownFileFormatException ex) {
			// Rethrown unchanged so callers can tell an unrecognized format apart from an I/O
			// failure.
			throw ex;			
		}
		catch(Exception ex) {
			throw new RuntimeException("Error reading document from file.", ex);
		}
	}

	public void read(InputStream in) {
		try {
			byte[] buf = new byte[10000];
			// The pushback buffer matches the sample size, so the whole sample can be unread.
			PushbackInputStream is = new PushbackInputStream(in, buf.length);
			// A single read may return fewer bytes, or -1 on empty input, in which case detection
			// runs on an empty sample.
			int len = is.read(buf);
			byte[] bytes = new byte[0];
			if(len > 0) {
				bytes = new byte[len];
				System.arraycopy(buf, 0, bytes, 0, len);
			}
			// Only unset fields are detected, so detected values stay in place for any later read
			// on this instance.
			if(charset == null) {
				charset = EncodingDetector.detectEncoding(bytes, Charset.defaultCharset());
			}
			if(segmentDelimiter == null) {
				segmentDelimiter = NewlineDetector.detect(new String(bytes, charset));
			}
			if(framing == null) {
				// Framing stays null when no known framing matches, which selects the
				// delimiter-based reader below.
				framing = new FramingDetector().detect(new String(bytes, charset), segmentDelimiter);
			}

			if(interrupted) return;
			
			if(len > 0) {
				// The sample is pushed back so the reader starts at the first byte again.
				is.unread(buf, 0, len);
			}
			
			InputStreamReader reader = new InputStreamReader(is, charset);
			
			read(reader);
			reader.close();
		}
		catch(UnknownFileFormatException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new RuntimeException("Error reading document from stream.", ex);
		}		
	}

	public void read(Reader reader) {
		try {
			Map<String, String> batchSegments = null;
			ArrayList<String> messages = new ArrayList<String>();
			
			if(framing != null) {
				MessageReaderFraming msgReader = new MessageReaderFraming(reader, framing);

				String message = null;
				while((message = msgReader.readMessage()) != null) {
					if(interrupted) return;
					// An overlong message is taken to mean the input is not in a recognized
					// message format.
					if(message.length() > 20000) {
						throw new UnknownFileFormatException("Unknown file format.");						
					}
					// Segments are stored with "\r" whatever the source delimiter; the original
					// delimiter is kept on the document.
					message = Util.replaceAll(message, segmentDelimiter, "\r");
					message = FilterHelper.applyFilter(message, filter);
					messages.add(message);
				}		
			}
			else {
				MessageReader msgReader = new MessageReader(reader, segmentDelimiter);
				String message = null;
				while((message = msgReader.readMessage()) != null) {
					if(interrupted) return;
					if(message.length() > 20000) {
						throw new UnknownFileFormatException("Unknown file format.");						
					}
					message = Util.replaceAll(message, segmentDelimiter, "\r");
					message = FilterHelper.applyFilter(message, filter);
					messages.add(message);
				}		
				// Batch segments come only from the unframed path; in the framed path they stay
				// null, which turns batch use off.
				batchSegments = msgReader.getBatchSegments();
			}
			
			reader.close();

			// The document always holds at least one message, so empty input yields one empty
			// message.
			if(messages.size() == 0) {
				messages.add("");
			}

			if(interrupted) return;
			
			document = new Document(messages);
			document.setSegmentDelimiter(segmentDelimiter);
			document.setCharset(charset);
			document.setUseBatchSegments(batchSegments != null);
			document.setBatchSegments(batchSegments);

			// Reports completion: 0 + round(100 * 100 / 100) gives step 100 of 100.
			updateProgress(TOTAL_STEPS, TOTAL_STEPS, 0L, TOTAL_STEPS);
		}
		catch(UnknownFileFormatException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new RuntimeException("Error reading document.", ex);
		}
	}
	
	private final class ThisMessageExtractorProgressListener implements MessageExtractorProgressListener {
		@Override
		public void onProgress(int step, int totalSteps) {
			updateProgress(step, totalSteps, STEP_1, STEP_2);
		}
	}
	
	private void updateProgress(long i, long n, long min, long max) {
		if(progressListener == null) return;
		// Linear mapping into [min, max]; for example step 5 of 10 with min 20 and max 70 gives 20
		// + round(250 / 10) = 45.
		long step = min + Math.round((double)(i * (max-min)) / (double)n);
		progressListener.onProgress((int)step, TOTAL_STEPS);
	}
	
	public Document getDocument() {
		return document;
	}
	
	public static interface ProgressListener {
		void onProgress(int step, int totalSteps);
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
	
	/**
	 * The flag is never reset, so any later read on this instance also returns early.
	 */
	public void interrupt() {
		interrupted = true;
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
