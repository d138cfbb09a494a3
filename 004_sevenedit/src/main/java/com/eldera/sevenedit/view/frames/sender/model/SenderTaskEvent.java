/*
 * Carries one SenderTask notification: the source task, a code, and an optional payload.
 * SenderTask passes the added MessageItem or LogRecord as the payload; STATUS_CHANGED events carry
 * none.
 */
package com.eldera.sevenedit.view.frames.sender.model;

public class SenderTaskEvent {

    public static final int STATUS_CHANGED = 2;
    public static final int MESSAGE_RECORD_ADDED = 3;
    public static final int LOG_RECORD_ADDED = 4;

    SenderTask source;
    int code;
    Object object;

    public SenderTaskEvent(SenderTask source, int code) {
        this.source = source;
        this.code = code;
    }

    public SenderTaskEvent(SenderTask source, int code, Object object) {
        this.source = source;
        this.code = code;
        this.object = object;
    }

    /**
     * Returns source.
     */
    public SenderTask getSource() {
        return source;
    }

    /**
     * Returns code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns object.
     */
    public Object getObject() {
        return object;
    }
}
