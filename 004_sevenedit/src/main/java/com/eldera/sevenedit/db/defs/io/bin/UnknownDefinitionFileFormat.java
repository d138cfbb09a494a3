package com.eldera.sevenedit.db.defs.io.bin;

/**
 * Thrown when a file is not a definitions file or has a format version this program can't read.
 */
public class UnknownDefinitionFileFormat extends Exception
{
	/**
	 * Checked, so every caller that opens a definitions file must handle it.
	 */
	public UnknownDefinitionFileFormat(String message) {
		super(message);
	}
}
