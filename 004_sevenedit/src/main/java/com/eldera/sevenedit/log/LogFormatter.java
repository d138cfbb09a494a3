/*
 * Formats log records as bare message lines or, when a throwable is attached, as an error banner
 * followed by each exception in the cause chain with its stack trace.
 */
package com.eldera.sevenedit.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {
	
	public String format(LogRecord record) {
		Throwable throwable = record.getThrown();
		// When a throwable is present, the record's own message is left out and only exception
		// details are written.
		if (throwable != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("<<< ERROR >>>\n");
			sb.append("Caused by: " + throwable.getClass() + ": " + throwable.getMessage() + "\n");
			sb.append(errorToString(throwable));
			Throwable cause = throwable;
			// Walks getCause until it returns null, adding a header and a full trace for each
			// cause.
			while ((cause = cause.getCause()) != null) {
				sb.append("Caused by: " + cause.getClass() + ": " + cause.getMessage() + "\n");
				sb.append(errorToString(cause));
			}
			return sb.toString();
		}
		return record.getMessage() + "\n";
	}
	
	private String errorToString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
