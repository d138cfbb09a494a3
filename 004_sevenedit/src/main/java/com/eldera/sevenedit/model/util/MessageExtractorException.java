/*
 * Unchecked error raised by MessageExtractor when a framing header is missing from the data; each
 * constructor passes its arguments to RuntimeException.
 */
package com.eldera.sevenedit.model.util;

@SuppressWarnings("serial")
public class MessageExtractorException extends RuntimeException {

	public MessageExtractorException() {
		super();
	}

	public MessageExtractorException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageExtractorException(String message) {
		super(message);
	}

	public MessageExtractorException(Throwable cause) {
		super(cause);
	}
	
}
