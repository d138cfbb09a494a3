/*
 * Builds a Document from a file in four steps: detect the charset (falling back to the given
 * default), read the text, detect the newline, and split the text into messages with
 * MessageReader. It then copies the charset, newline and any batch segments onto the document.
 * Extractor failures become UnknownFileFormatException, and any other failure is wrapped in
 * RuntimeException.
 */
package com.eldera.sevenedit.view.document.model.io;

import com.eldera.sevenedit.model.util.MessageExtractorException;
import com.eldera.sevenedit.model.util.MessageReader;
import com.eldera.sevenedit.util.EncodingDetector;
import com.eldera.sevenedit.util.data.NewlineDetector;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

public class DocumentReader {
	
	/**
	 * @param file
	 * @param props see {@link DefaultFileProperties} 
	 * @return a new document
	 * @throws UnknownFileFormatException if specified file has unknown format
	 */
	public Document read(File file, DefaultFileProperties props) {
		try {
			Charset charset	= EncodingDetector.detectEncoding(file, props.getDefaultCharset());
			String data 	= FileHelper.readFile(file, charset);
			String newline	= NewlineDetector.detect(data, props.getDefaultNewline());
			
			MessageReader messageReader = new MessageReader();
			MessageReader.ReadMessagesResult result 	= messageReader.readMessages(data);
			
			ArrayList<String> messages 			= result.getMessages();
			Map<String,String> fileBatchSegments = result.getFileBatchSegments();
			
			// An empty or unsplittable input still yields a document with one empty message, so
			// Document is never built from an empty list.
			if(messages.size() == 0) {
				messages.add("");
			}
			
			// A lone message over 5,000,000 characters is rejected as an unknown format instead of
			// being loaded as one document.
			if(messages.size() == 1 && messages.get(0).length() > 5000000 ) {
				throw new UnknownFileFormatException();
			}
			
			Document document = new Document(messages);
			document.setSegmentDelimiter(newline);
			document.setCharset(charset);
			// Batch segment mode is on only when the reader returned a segment map; a null map
			// turns it off.
			document.setUseBatchSegments(fileBatchSegments != null);
			document.setBatchSegments(fileBatchSegments);		
			return document;
		} catch(MessageExtractorException e) {
			throw new UnknownFileFormatException("Unable to read document.", e);
		} catch(UnknownFileFormatException e) {
			// Rethrown unchanged so the generic catch below does not wrap it in a
			// RuntimeException.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Error reading document.", e);
		}
	}
	
}
