/*
 * Lists the three segment delimiter choices, each with a display name and the exact line-ending
 * string; findByValue maps a string back to its constant, or returns null when none matches
 * exactly.
 */
package com.eldera.sevenedit.view.document;

public enum SegmentDelimiter {
    HL7("HL7 Standard (0x0D)","\r"),
    WINDOWS("Windows (0x0D,0x0A)","\r\n"), 
    UNIX("Unix (0x0A)","\n");

    String name, value;

    SegmentDelimiter (String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static SegmentDelimiter findByValue(String value) {
        for (SegmentDelimiter delim : values()) {
            if (delim.value.equals(value)) return delim;
        }
        return null;
    }
}
