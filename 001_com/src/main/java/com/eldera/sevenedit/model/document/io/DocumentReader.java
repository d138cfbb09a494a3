/*
 * Loads a file into a Document. It detects the charset (with a configurable fallback), reads the
 * text in that charset, detects the newline style, and splits the text into messages plus any file
 * batch segments. The result stays in a field until the next read and is fetched through
 * getDocument.
 */
package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.util.MessageExtractor2;
import com.eldera.sevenedit.model.util.MessageExtractorException;
import com.eldera.sevenedit.util.EncodingDetector;
import com.eldera.sevenedit.util.data.NewlineDetector;
import com.eldera.sevenedit.util.file.FileHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

public class DocumentReader {

	/**
	 * Passed to the encoding detector as its fallback; this is the platform default unless changed
	 * before read.
	 */
	Charset defaultEncoding = Charset.defaultCharset();
	Document document;
	
	public DocumentReader() {
	}	
	
	public void read(File file) {
		try {
			Charset charset = EncodingDetector.detectEncoding(file, defaultEncoding);
			String data = FileHelper.readFile(file, charset);
			String newline = NewlineDetector.detect(data);
			MessageExtractor2 messageExtractor = new MessageExtractor2();
			MessageExtractor2.MessageExtractorResult result = messageExtractor.extract(data);
			ArrayList<String> messages = result.getMessages();
			Map<String, String> fileBatchSegments = result.getFileBatchSegments();
			// Keeps the document non-empty: a file from which no messages are extracted still
			// opens as one empty message.
			if(messages.size() == 0) messages.add("");
			document = new Document(messages);
			document.setSegmentDelimiter(newline);
			document.setCharset(charset);
			// A null batch-segment map from the extractor turns batch segments off; any map, even
			// an empty one, turns them on.
			document.setUseBatchSegments(fileBatchSegments != null);
			document.setBatchSegments(fileBatchSegments);
			document.setFile(file);
		}
		catch(MessageExtractorException e) {
			throw new UnknownFileFormatException("Unable to extract messages.", e);
		}
		catch(UnknownFileFormatException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException("Error reading document.", e);
		}
	}
	
	public Document getDocument() {
		return document;
	}
	
	public Charset getDefaultEncoding() {
		return defaultEncoding;
	}
	
	public void setDefaultEncoding(Charset defaultEncoding) {
		this.defaultEncoding = defaultEncoding;
	}
}
