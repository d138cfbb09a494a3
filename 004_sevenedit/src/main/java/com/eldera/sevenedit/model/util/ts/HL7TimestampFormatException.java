/*
 * Checked exception that the HL7 timestamp parser throws when text breaks the expected format.
 */
package com.eldera.sevenedit.model.util.ts;

public class HL7TimestampFormatException extends Exception {

    public HL7TimestampFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public HL7TimestampFormatException(String message) {
        super(message);
    }

}
