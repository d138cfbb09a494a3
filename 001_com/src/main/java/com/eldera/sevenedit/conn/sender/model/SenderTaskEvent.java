/*
 * Event that a SenderTask hands to its listeners: the task itself plus a code naming the state
 * change or counter that changed.
 */
package com.eldera.sevenedit.conn.sender.model;

public class SenderTaskEvent {
	public static final int
	CONNECTING = 1
	, TASK_FINISHED = 7
	, SENT_COUNTER_CHANGED = 8
	, ACCEPTED_COUNTER_CHANGED = 9
	, REJECTED_COUNTER_CHANGED = 10
	, TIME_COUNTER_CHANGED = 11;

	SenderTask source;
	int code;

	public SenderTaskEvent(SenderTask source, int code){
		this.source = source;
		this.code = code;
	}

	public SenderTask getSource() {
		return source;
	}

	public int getCode() {
		return code;
	}
}
