package com.eldera.sevenedit.db.defs.io.dfx;

/**
 * Failure reading an exchange file; the id tells why: 100 not an exchange file, 101 a format
 * version this program can't read, 1 any other error.
 */
public class DFXReaderException extends Exception
{
	/**
	 * Set only by the constructor; there is no setter, so the reason code is fixed once thrown.
	 */
	int id;

	public DFXReaderException(int id, String message, Throwable cause) {
		super(message, cause);
		this.id = id;
	}

	/**
	 * One of the codes listed on the class: 100, 101 or 1.
	 */
	public int getId() {
		return id;
	}
}
