/*
 * Describes one step of a data sending exchange as an integer code, optionally with a text payload
 * and a cause, for delivery to a DataSenderListener. The code constants leave gaps, so they are
 * compared by value rather than used as a dense range.
 */
package com.eldera.sevenedit.conn.api;

public class DataSenderEvent{
    public static final int CONNECTING = 1;
    public static final int CONNECTION_SUCCESSFUL = 2;
    public static final int CONNECTION_FAILED = 3;
    public static final int STARTED_SENDING_MESSAGE = 4;
    public static final int FINISHED_SENDING_MESSAGE = 6;
    public static final int WAITING_FOR_ACKNOWLEDGE = 7;

    public static final int STARTED_READING_ACKNOWLEDGE = 8;
    public static final int FINISHED_READING_ACKNOWLEDGE = 10;

    public static final int CONNECTION_CLOSED = 16;

    public static final int ERROR = 17;


    int code;
    String data;
    Throwable error;
    int msgIdx;
    
    public DataSenderEvent(int code, String data, Throwable error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    public DataSenderEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }

    /**
     * Failure form: the code is always ERROR and data stays null.
     */
    public DataSenderEvent(Throwable error) {
        this.code = ERROR;
        this.error = error;
    }
    
    public DataSenderEvent(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the code passed in, or ERROR for the Throwable-only constructor.
     */
    public int getId() {
        return code;
    }

    public Throwable getError() {
        return error;
    }
}
