/*
 * Describes a step of a receiving session as a code from the constants below, with its source
 * session, an optional text payload and an optional cause.
 */
package com.eldera.sevenedit.conn.api;

public class ReceiverSessionEvent{
    public static final int WAITING_FOR_MESSAGE_DATA = 1;
    public static final int STARTED_READING_MESSAGE_DATA = 2;
    public static final int FINISHED_READING_MESSAGE_DATA = 4;
    public static final int STARTED_SENDING_ACKNOWLEDGE_DATA = 5;
    public static final int FINISHED_SENDING_ACKNOWLEDGE_DATA = 7;
    public static final int END_OF_DATA = 12;
    public static final int SESSION_CLOSED = 13;

    public static final int ERROR = 14;


    IReceiverSession source;
    int code;
    String bytes;
    Throwable error;

    /**
     * The payload is stored in bytes and returned by getData; it stays null in the constructors
     * that do not take it.
     */
    public ReceiverSessionEvent(IReceiverSession source, int code, Throwable error, String bytes) {
        this.source = source;
        this.code = code;
        this.error = error;
        this.bytes = bytes;
    }

    public ReceiverSessionEvent(IReceiverSession source, int code, String bytes) {
        this.source = source;
        this.code = code;
        this.bytes = bytes;
    }

    public ReceiverSessionEvent(IReceiverSession source, int code) {
        this.source = source;
        this.code = code;
    }

    /**
     * Failure form: the code is always ERROR and bytes stays null.
     */
    public ReceiverSessionEvent(IReceiverSession source, Throwable error) {
        this.source = source;
        this.code = ERROR;
        this.error = error;
    }

    public String getData() {
        return bytes;
    }

    public Throwable getError() {
        return error;
    }

    public IReceiverSession getSource() {
        return source;
    }

    /**
     * Returns the code, e.g. ERROR (14) for events built from a Throwable alone.
     */
    public int getId() {
        return code;
    }
}
