/*
 * Carries one task notification: the ReceiverTask that raised it, an integer id from the constants
 * here, and an optional payload. In ReceiverTask, LOG_RECORD_ADDED carries a LogRecord and
 * MESSAGE_RECORD_ADDED a MessageItem, while SESSION_CLOSED is built without a payload, so
 * getObject returns null.
 */
package com.eldera.sevenedit.view.frames.receiver.model;

public class ReceiverTaskEvent {

    public static final int SESSION_CLOSED        = 13;
    public static final int STATUS_CHANGED        = 2;
    public static final int MESSAGE_RECORD_ADDED  = 3;
    public static final int LOG_RECORD_ADDED      = 4;

    ReceiverTask source;
    int id;
    Object object;

    public ReceiverTaskEvent(ReceiverTask source, int id, Object object) {
        this.source = source;
        this.id = id;
        this.object = object;
    }

    public ReceiverTaskEvent(ReceiverTask source, int id) {
        this.source = source;
        this.id = id;
    }

    public int getId() {
        return id;
    }
    
	public ReceiverTask getSource() {
		return source;
	}

	public Object getObject() {
		return object;
	}
	
	
    
}
