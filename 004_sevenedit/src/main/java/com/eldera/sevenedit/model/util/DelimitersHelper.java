/*
 * Checks and parses the five delimiter characters of a message header. isValidDelimiters requires
 * each one to be a character that is not a letter, digit or whitespace, and all five to differ.
 * parseDelimiters reads them from the start of a chunk.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.parser.Delimiters;

public class DelimitersHelper {

    public static boolean isValidDelimiters(Delimiters delimiters) {
        if (delimiters == null) {
            return false;
        }
        String str = ""
                + delimiters.getFieldDelimiter()
                + delimiters.getComponentDelimiter()
                + delimiters.getSubcomponentDelimiter()
                + delimiters.getRepeatDelimiter()
                + delimiters.getEscapeDelimiter();
        for (int i = 0, n = str.length(); i < n; i++) {
            if (!DelimitersHelper.isValidDelimiter(str.charAt(i))) {
                return false;
            }
        }
        // Any later occurrence of a character is a duplicate; for example, field '|' and repeat
        // '|' gives false.
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = str.charAt(i);
            for (int j = i + 1; j < len; j++) {
                if (str.indexOf(c, j) != -1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parse delimiters (MSH message data).
     */
    public static Delimiters parseDelimiters(CharSequence chunk) {
        // Fewer than five characters cannot hold every delimiter, so null is returned. The order
        // read is field, component, repeat, escape, subcomponent.
        if (chunk.length() < 5) {
            return null;
        }
        Delimiters d = new Delimiters();
        d.setFieldDelimiter(chunk.charAt(0));
        d.setComponentDelimiter(chunk.charAt(1));
        d.setRepeatDelimiter(chunk.charAt(2));
        d.setEscapeDelimiter(chunk.charAt(3));
        d.setSubcomponentDelimiter(chunk.charAt(4));
        return d;
    }

    public static boolean isValidDelimiter(char c) {
        return !Character.isDigit(c) && !Character.isWhitespace(c)
                && !Character.isLetter(c);
    }
}
