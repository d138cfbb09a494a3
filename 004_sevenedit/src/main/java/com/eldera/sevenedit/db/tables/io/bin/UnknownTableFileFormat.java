package com.eldera.sevenedit.db.tables.io.bin;

/**
 * Thrown when a file is not a tables file or has a format version this program can't read.
 */
public class UnknownTableFileFormat extends Exception
{
	/**
	 * The message carries the file's path.
	 */
	public UnknownTableFileFormat(String message) {
		super(message);
	}
}
