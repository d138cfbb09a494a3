/*
 * Holds the on/off switch for each validation check and saves or loads them as a UTF-8 properties
 * file. Every switch lives in one Option-keyed map, and the named isCheck/setCheck accessors are
 * thin wrappers over getValue and set. The read and write overloads chain from file to stream to
 * reader or writer, and each wraps any failure in a RuntimeException. write emits one id=value
 * line per Option, which read can load back.
 */
package com.eldera.sevenedit.view.frames.validator.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ValidatorOptions {
    /**
     * Each constant pairs its properties key (id), used by read and write, with a readable label
     * (name).
     */
    public enum Option {
        REQUIRED_SEGMENT_MISSING("requiredSegmentMissing", "Required segment is missing"),
        REQUIRED_FIELD_MISSING("requiredFieldMissing", "Required field is missing"),
        INVALID_SEGMENT_ARRAY_SIZE("invalidSegmentArraySize", "Invalid segment array size"),
        INVALID_SEGMENT_LOCATION("invalidSegmentLocation", "Invalid segment location"),
        UNDEFINED_SEGMENT("undefinedSegment", "Undefined segment type"),
        INVALID_FIELD_ARRAY("invalidFieldArraySize", "Invalid field array size"),
        INVALID_TIMESTAMP("invalidTimestamp", "Invalid timestamp value"),
        INVALID_SEQUENCE_ID("invalidSequenceId", "Invalid sequence-id value"),
        INVALID_NUMERIC("invalidNumeric", "Invalid numeric value"),
        UNDEFINED_TABLE_VALUE("undefinedTableValue", "Undefined table value"),
        INVALID_FIELD_LENGTH("invalidFieldLength", "Invalid field length"),
        UNDEFINED_FIELD("undefinedField", "Undefined field type");

        String id;
        String name;

        Option(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Enum keys sort by declaration order, so iterating this map follows the Option list; read
     * replaces the whole map rather than updating it.
     */
    TreeMap<Option, Boolean> optionsMap = new TreeMap<>();

    /**
     * An option with no entry counts as disabled, so this never returns null.
     */
    public Boolean getValue(Option option) {
        Boolean b = optionsMap.get(option);
        return b != null ? b : false;
    }

    /**
     * A null value is ignored and leaves the current setting unchanged.
     */
    public void set(Option option, Boolean b) {
        if (b != null) {
            optionsMap.put(option, b);
        }
    }

    private boolean checkSegmentDefinitions = false;
    private boolean checkFieldDefinitions = false;
    private boolean checkSegmentLocation = false;

    public ValidatorOptions() {
        // Every check starts enabled except field-length checking, which is switched off after the
        // loop.
        for (Option option : Option.values()) {
            optionsMap.put(option, true);
        }
        optionsMap.put(Option.INVALID_FIELD_LENGTH, false);
    }

    // getters/setters
    public boolean isCheckRequiredSegments() {
        return getValue(Option.REQUIRED_SEGMENT_MISSING);
    }

    public void setCheckRequiredSegments(boolean checkRequiredSegments) {
        set(Option.REQUIRED_SEGMENT_MISSING, checkRequiredSegments);
    }

    public boolean isCheckRequiredFields() {
        return getValue(Option.REQUIRED_FIELD_MISSING);
    }

    public void setCheckRequiredFields(boolean checkRequiredFields) {
        set(Option.REQUIRED_FIELD_MISSING, checkRequiredFields);
    }

    public boolean isCheckSegmentArraySize() {
        return getValue(Option.INVALID_SEGMENT_ARRAY_SIZE);
    }

    public void setCheckSegmentArraySize(boolean checkSegmentArraySize) {
        set(Option.INVALID_SEGMENT_ARRAY_SIZE, checkSegmentArraySize);
    }

    public boolean isCheckFieldArraySize() {
        return getValue(Option.INVALID_FIELD_ARRAY);
    }

    public void setCheckFieldArraySize(boolean checkFieldArraySize) {
        set(Option.INVALID_FIELD_ARRAY, checkFieldArraySize);
    }

    public boolean isCheckTimestampFormat() {
        return getValue(Option.INVALID_TIMESTAMP);
    }

    public void setCheckTimestampFormat(boolean checkTimestampFormat) {
        set(Option.INVALID_TIMESTAMP, checkTimestampFormat);
    }

    public boolean isCheckSequenceId() {
        return getValue(Option.INVALID_SEQUENCE_ID);
    }

    public void setCheckSequenceId(boolean checkSequenceId) {
        set(Option.INVALID_SEQUENCE_ID, checkSequenceId);
    }

    public boolean isCheckNumericFields() {
        return getValue(Option.INVALID_NUMERIC);
    }

    public void setCheckNumericFields(boolean checkNumericFields) {
        set(Option.INVALID_NUMERIC, checkNumericFields);
    }

    public boolean isCheckTableValues() {
        return getValue(Option.UNDEFINED_TABLE_VALUE);
    }

    public void setCheckTableValues(boolean checkTableValues) {
        set(Option.UNDEFINED_TABLE_VALUE, checkTableValues);
    }

    public boolean isCheckFieldLength() {
        return getValue(Option.INVALID_FIELD_LENGTH);
    }

    public void setCheckFieldLength(boolean checkFieldLength) {
        set(Option.INVALID_FIELD_LENGTH, checkFieldLength);
    }

    /**
     * Backed by the UNDEFINED_SEGMENT entry; the field-definition and segment-location accessors
     * below likewise map to UNDEFINED_FIELD and INVALID_SEGMENT_LOCATION.
     */
    public boolean isCheckSegmentDefinitions() {
        return getValue(Option.UNDEFINED_SEGMENT);
    }

    public void setCheckSegmentDefinitions(boolean checkSegmentDefinitions) {
        set(Option.UNDEFINED_SEGMENT, checkSegmentDefinitions);
    }

    public boolean isCheckFieldDefinitions() {
        return getValue(Option.UNDEFINED_FIELD);
    }

    public void setCheckFieldDefinitions(boolean checkFieldDefinitions) {
        set(Option.UNDEFINED_FIELD, checkFieldDefinitions);
    }

    public boolean isCheckSegmentLocation() {
        return getValue(Option.INVALID_SEGMENT_LOCATION);
    }

    public void setCheckSegmentLocation(boolean checkSegmentLocation) {
        set(Option.INVALID_SEGMENT_LOCATION, checkSegmentLocation);
    }

    /**
     * Returns the internal map itself, not a copy: changes made through it alter the options, and
     * a reference taken before read no longer reflects later settings.
     */
    public Map<Option, Boolean> getOptionsMap() {
        return optionsMap;
    }

    /**
     * Reads options from file
     *
     * @param file
     */
    public void read(File file) {
        // A missing file is not an error; current values, such as the constructor defaults, stay
        // in place.
        if (!file.exists()) {
            return;
        }
        // try-with-resources closes the stream even when parsing fails.
        try (FileInputStream is = new FileInputStream(file)) {
            read(is);
        } catch (Exception e) {
            throw new RuntimeException("Error.", e);
        }
    }

    /**
     * Reads options from stream
     *
     * @param is
     */
    public void read(InputStream is) {
        // Decoding is fixed to UTF-8, and closing this reader also closes the caller's stream.
        try (InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"))) {
            read(reader);
        } catch (Exception e) {
            throw new RuntimeException("Error.", e);
        }
    }

    /**
     * Reads options from reader
     *
     * @param reader
     */
    public void read(Reader reader) {
        try {
            Properties props = new Properties();
            props.load(reader);
            // A fresh map is filled and swapped in only after every option is read, so a load
            // failure leaves the existing settings untouched.
            TreeMap<Option, Boolean> optionsMap = new TreeMap<>();
            for (Option option : Option.values()) {
                // Only the exact text true enables an option; a missing key, True or yes all give
                // false. For example, a file holding just invalidNumeric=true enables that one
                // check and disables all others, including those that default to enabled.
                String s = props.getProperty(option.getId(), "");
                optionsMap.put(option, "true".equals(s));
            }
            this.optionsMap = optionsMap;
        } catch (Exception e) {
            throw new RuntimeException("Error.", e);
        }
    }

    /**
     * Writes options  to file
     *
     * @param file
     */
    public void write(File file) {
        // Creates the file or overwrites its previous contents.
        try (FileOutputStream os = new FileOutputStream(file)) {
            write(os);
        } catch (Exception e) {
            throw new RuntimeException("Error.", e);
        }
    }

    /**
     * Writes options  to stream
     *
     * @param os
     */
    public void write(OutputStream os) {
        // Closing the writer flushes the encoded text and also closes the caller's stream.
        try (OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {
            write(writer);
        } catch (Exception e) {
            throw new RuntimeException("Error.", e);
        }
    }

    /**
     * Writes options  to writer
     *
     * @param writer
     */
    public void write(Writer writer) {
        try {
            // Writes one line per Option in declaration order, for example
            // requiredSegmentMissing=true, using the platform line separator; this overload
            // neither flushes nor closes the writer.
            for (Option option : Option.values()) {
                writer.write(option.getId() + "=" + getValue(option));
                writer.write(System.lineSeparator());
            }
        } catch (Exception e) {
            throw new RuntimeException("Error.", e);
        }
    }

    /**
     * Prints the default settings in file format.
     */
    public static void main(String[] args) {
        try {
            ValidatorOptions options = new ValidatorOptions();
            options.write(System.out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the current settings to standard output in file format.
     */
    public void dump() {
        write(System.out);
    }
}
