/*
 * Unchecked exception for sending failures, tagged with one of the integer codes below.
 */
package com.eldera.sevenedit.conn.api;

public class SenderException extends RuntimeException{
	public static final int ERROR_CONNECTING = 1;
    public static final int ERROR_DISCONNECTING = 2;
    public static final int ERROR_SENDING_DATA = 3;
    public static final int ERROR = 4;

    int code;

    public SenderException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public SenderException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * This constructor leaves code at 0, which matches none of the constants, so getCode callers
     * must handle that value.
     */
    public SenderException(String message) {
        super(message);
    }


    public SenderException(int code) {
        this.code = code;
    }
    
    public SenderException(int code, Throwable cause){
        super(cause); 
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
