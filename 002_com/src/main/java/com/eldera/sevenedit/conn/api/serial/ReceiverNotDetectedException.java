package com.eldera.sevenedit.conn.api.serial;

/**
 * ReceiverNotDetectedException
 * Thrown when no active receiver is detected on the serial port.
 *
 */
public class ReceiverNotDetectedException extends RuntimeException {
	/**
	 * Unchecked, so callers of connect need not declare it; SerialDataSender.connect rethrows it
	 * unwrapped so it can be told apart from other connection errors.
	 */
	public ReceiverNotDetectedException() {
		super();
	}

	public ReceiverNotDetectedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReceiverNotDetectedException(String message) {
		super(message);
	}

	public ReceiverNotDetectedException(Throwable cause) {
		super(cause);
	}

}
