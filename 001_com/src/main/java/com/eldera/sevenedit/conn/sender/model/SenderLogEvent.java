/*
 * Event passed to SenderLogListener, carrying the SenderLog that raised it, a kind id and the
 * affected LogRecord; SenderLog's log methods use only RECORD_ADDED.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.view.frames.receiver.model.LogRecord;

public class SenderLogEvent {
	public static final int RECORD_ADDED = 1;
	public static final int RECORD_UPDATED = 2;
	
	SenderLog log;
	int id;
	LogRecord logRecord;
	
	
	public SenderLogEvent(SenderLog log, int id, LogRecord rec) {
		super();
		this.log = log;
		this.id = id;
		this.logRecord = rec;
	}

	public SenderLog getLog() {
		return log;
	}

	public int getId() {
		return id;
	}

	public LogRecord getLogRecord() {
		return logRecord;
	}
}
