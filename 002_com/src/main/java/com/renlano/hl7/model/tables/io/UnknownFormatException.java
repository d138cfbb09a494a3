package com.renlano.hl7.model.tables.io;

/**
 * Thrown when a stream does not hold tables in the 1.x tables format.
 */
public class UnknownFormatException extends Exception {

	/**
	 * Checked, so callers of read must handle a stream in the wrong format.
	 */
	public UnknownFormatException(String message) {
		super(message);
	}
}
