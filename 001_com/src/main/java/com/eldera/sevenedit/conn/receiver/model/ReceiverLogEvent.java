/*
 * Carries one log change to listeners: the source log, an id for the kind of change, and the
 * affected record; ReceiverLog raises RECORD_ADDED.
 */
package com.eldera.sevenedit.conn.receiver.model;

public class ReceiverLogEvent {

	ReceiverLog log;
	int id;	
	LogRecord logRecord;
	
	public ReceiverLogEvent(ReceiverLog log, int id, LogRecord rec){
		this.log = log;
		this.id = id;
		this.logRecord = rec;
	}
	
	public ReceiverLog getLog(){
		return log;
	}
	
	public int getId(){
		return id;
	}
	
	public LogRecord getLogRecord(){
		return logRecord;
	}
	
	public static final int RECORD_ADDED = 1;
	public static final int RECORD_UPDATED = 2;
	
}
