package com.eldera.sevenedit.updcheck;

/**
 * The Class UpdateCheckException.
 */
public class UpdateCheckException extends RuntimeException {

    /**
     * Instantiates a new update check exception.
     */
    public UpdateCheckException() {
        // Unchecked, so check() can wrap any failure without changing the IUpdateChecker
        // signatures.
        super();
    }

    /**
     * Instantiates a new update check exception.
     * 
     * @param message
     *            the message
     * @param cause
     *            the cause
     */
    public UpdateCheckException(String message, Throwable cause) {
        // Used by check() to keep the original failure as the cause.
        super(message, cause);
    }

    /**
     * Instantiates a new update check exception.
     * 
     * @param message
     *            the message
     */
    public UpdateCheckException(String message) {
        super(message);
    }

    /**
     * Instantiates a new update check exception.
     * 
     * @param cause
     *            the cause
     */
    public UpdateCheckException(Throwable cause) {
        super(cause);
    }
}
