/*
 * Provides a fixed, ordered catalogue of character encoding names, each paired with a readable
 * description, for lookup by name or listing in full. The static block fills the list once when
 * the class loads, and both static methods read that same shared list.
 */
package com.eldera.sevenedit.view.document;

import java.util.ArrayList;
import java.util.List;

public class Encoding {
    /**
     * Pairs an encoding name with its description and a standard flag.
     */
    public static class EncodingRecord {
        String id;
        String descr;
        /**
         * Set only by the three-argument constructor; every entry in the built-in list uses the
         * two-argument form, so all of them report false.
         */
        boolean standard;

        /**
         * Builds a record whose standard flag stays false.
         */
        public EncodingRecord(String id, String descr) {
            this.id = id;
            this.descr = descr;
        }

        public EncodingRecord(String id, String descr, boolean standard) {
            this.id = id;
            this.descr = descr;
            this.standard = standard;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return descr;
        }
        
        public boolean isStandard() {
            return standard;
        }
    }
    
    /**
     * Shared by all callers and filled in insertion order; that order is what getEncodings
     * exposes.
     */
    static List<EncodingRecord> encodings = new ArrayList<EncodingRecord>();
    
    static {
        // The ids follow Java charset naming, such as UTF-8 and windows-1252.
        encodings.add(new EncodingRecord("US-ASCII","American Standard Code for Information Interchange"));
        encodings.add(new EncodingRecord("ISO-8859-1","Latin-1/West European"));
        encodings.add(new EncodingRecord("ISO-8859-2","Latin-2/Center and East European"));
        encodings.add(new EncodingRecord("ISO-8859-3","Latin-3/South European"));
        encodings.add(new EncodingRecord("ISO-8859-4","Latin-4/North European"));
        encodings.add(new EncodingRecord("ISO-8859-5","Cyrillic"));
        encodings.add(new EncodingRecord("ISO-8859-6","Arabic"));
        encodings.add(new EncodingRecord("ISO-8859-7","Greek"));
        encodings.add(new EncodingRecord("ISO-8859-8","Hebrew"));
        encodings.add(new EncodingRecord("ISO-8859-9","Latin-5/Turkish"));
        encodings.add(new EncodingRecord("ISO-8859-13","Latin-7/Baltic"));
        encodings.add(new EncodingRecord("ISO-8859-15","Latin-9/West European with Euro"));
        encodings.add(new EncodingRecord("windows-1252","Windows Latin-1"));
        encodings.add(new EncodingRecord("windows-1250","Windows Eastern European"));
        encodings.add(new EncodingRecord("windows-1251","Windows Cyrillic"));
        encodings.add(new EncodingRecord("windows-1253","Windows Greek"));
        encodings.add(new EncodingRecord("windows-1254","Windows Turkish"));
        encodings.add(new EncodingRecord("windows-1255","Windows Hebrew"));
        encodings.add(new EncodingRecord("windows-1256","Windows Arabic"));
        encodings.add(new EncodingRecord("windows-1257","Windows Baltic"));
        encodings.add(new EncodingRecord("windows-1258","Windows Vietnamese"));
        encodings.add(new EncodingRecord("Cp874","IBM Thai"));
        encodings.add(new EncodingRecord("Shift_JIS","Shift-JIS, Japanese"));
        encodings.add(new EncodingRecord("EUC-JP","EUC, Japanese"));
        encodings.add(new EncodingRecord("ISO-2022-JP","ISO 2022, Japanese"));
        encodings.add(new EncodingRecord("Big5","Big5, Traditional Chinese"));
        encodings.add(new EncodingRecord("Big5-HKSCS","Big5 with Hong Kong extensions"));
        encodings.add(new EncodingRecord("GB18030","GB18030, Chinese"));
        encodings.add(new EncodingRecord("x-EUC-TW","CNS 11643-1992, Taiwanese"));
        encodings.add(new EncodingRecord("EUC-KR","EUC, Korean"));
        encodings.add(new EncodingRecord("KOI8-R","KOI8-R, Russian"));
        encodings.add(new EncodingRecord("KOI8-U","KOI8-U, Ukrainian"));
        encodings.add(new EncodingRecord("UTF-8","Unicode, 8-bit"));
        encodings.add(new EncodingRecord("UTF-16","Unicode, 16-bit"));
        encodings.add(new EncodingRecord("UTF-16BE","Unicode, 16-bit, Big-Endian"));
        encodings.add(new EncodingRecord("UTF-16LE","Unicode, 16-bit, Little-Endian"));
        encodings.add(new EncodingRecord("UTF-32","Unicode, 32-bit"));
        encodings.add(new EncodingRecord("UTF-32BE","Unicode, 32-bit, Big-Endian"));
        encodings.add(new EncodingRecord("UTF-32LE","Unicode, 32-bit, Little-Endian"));
    }

    public static EncodingRecord encodingRecordById(String id) {
        // Linear, case-sensitive search by id that returns the first match, and null for an
        // unknown or null id, since equals(null) is false. For example, "utf-8" finds nothing
        // because the stored id is "UTF-8".
        for (EncodingRecord encoding : encodings) if (encoding.getId().equals(id)) return encoding;
        return null;
    }

    /**
     * Returns the live shared list rather than a copy, so a change made by one caller is seen by
     * encodingRecordById and every other caller.
     */
    public static List<EncodingRecord> getEncodings() {
        return encodings;
    }
}
