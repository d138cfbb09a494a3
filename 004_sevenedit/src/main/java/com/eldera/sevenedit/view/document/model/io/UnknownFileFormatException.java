package com.eldera.sevenedit.view.document.model.io;

/**
 * Thrown when file data can't be split into messages with the settings given.
 */
@SuppressWarnings("serial")
public class UnknownFileFormatException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public UnknownFileFormatException() {
		super();
	}

	public UnknownFileFormatException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public UnknownFileFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
