/*
 * Serializes an HL7 definition model into a binary stream of nested boxes, each made of a one-byte
 * id, a four-byte little-endian length and then its content. write emits a header box with the
 * magic bytes and format description, then one version super-box per HL7 version, and each of
 * those holds the version string and three listing super-boxes for messages, segments and fields.
 * Each box's content is first built in a ByteArrayOutputStream so that its byte length is known
 * before the length prefix is written. The version field, set at construction, decides which
 * optional items go into each record, so a reader has to use the same number. main reads XML model
 * directories and writes them all into one file.
 */
package com.renlano.hl7.model.defs.io;

import com.renlano.hl7.model.defs.FieldDefinition;
import com.renlano.hl7.model.defs.FieldEntry;
import com.renlano.hl7.model.defs.HL7Format;
import com.renlano.hl7.model.defs.IFieldDefinition;
import com.renlano.hl7.model.defs.IHL7Format;
import com.renlano.hl7.model.defs.IMessageDefinition;
import com.renlano.hl7.model.defs.ISegmentDefinition;
import com.renlano.hl7.model.defs.IVersionDefinition;
import com.renlano.hl7.model.defs.MessageDefinition;
import com.renlano.hl7.model.defs.SegmentDefinition;
import com.renlano.hl7.model.defs.SegmentEntry;
import com.renlano.hl7.model.defs.io.xml.XmlDefinitionReader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class BinaryDefinitionWriter {

    /**
     * Layout revision for the records, not an HL7 version: from 2 on, composite field components
     * carry a table number, and from 3 on, notes and default values are added to messages,
     * segments, segment entries and fields.
     */
    int version;

    public BinaryDefinitionWriter(int version) {
        this.version = version;
    }

    /**
     * Wraps os in a buffer and flushes it but never closes it, so the caller still owns the
     * stream; any failure, including one from a nested helper, comes back as a RuntimeException.
     */
    public void write(IHL7Format formatModel, OutputStream os) {
        try {
            BufferedOutputStream out = new BufferedOutputStream(os);

            //
            //  Write format box.
            //
            writeHeaderBox(formatModel, out);

            //
            //  Write version super-box and its contents.
            //
            List/*<String >*/ versionsSet = formatModel.getVersions();
            Iterator iter = versionsSet.iterator();
            while (iter.hasNext()) {
                // This local shadows the version field; it is the HL7 version key used to look up
                // the definition, while the field still gates the layout inside the helpers.
                String version = (String) iter.next();
                IVersionDefinition versionModel = formatModel.getVersionDefinition(version);
                writeVersionSuperbox(versionModel, out);
                // The buffered wrapper is never closed, so this flush is what pushes each finished
                // super-box through to os.
                out.flush();
            }

        }
        catch (Exception e) {
            throw new RuntimeException("Error writing format model.", e);
        }
    }

    private void writeHeaderBox(IHL7Format formatModel, OutputStream out) {
        try {
            //
            //  Write magic number.
            //
            out.write("sscfmt".getBytes());

            //
            //  Write format version.
            //
            out.write(1);
            // Two fixed bytes for the container format, written the same whatever the version
            // field holds.
            out.write(1);
            out.flush();

            //
            //  Write Header Box (id=1).
            //
            out.write(1);

            // Built up front so the length prefix can come before the bytes; a description of 10
            // bytes gives 4 + 10 = 14, written as the box length.
            byte[] buf = getHeaderBytes(formatModel);
            writeInt(buf.length, out);
            out.write(buf);

            out.flush();

        }
        catch (Exception e) {
            throw new RuntimeException("Can't write header!", e);
        }
    }

    /**
     * Box id 2; its length covers the version string and all three nested listing super-boxes, so
     * a reader can skip a whole version in one step.
     */
    private void writeVersionSuperbox(IVersionDefinition versionModel, OutputStream out) {
        try {
            //
            //  Write Version Super-box (id=2)
            //
            out.write(2);

            byte[] buf = getVersionSuperboxBytes(versionModel);
            writeInt(buf.length, out);
            out.write(buf);

            out.flush();
        }
        catch (Exception e) {
            throw new RuntimeException("Can't write version superbox!", e);
        }
    }

    /**
     * The order of the four parts is the wire order: version string, then the messages (id 3),
     * segments (id 5) and fields (id 7) super-boxes.
     */
    private byte[] getVersionSuperboxBytes(IVersionDefinition versionModel) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        //
        //  Write Version Superbox content:
        //      *  version string definition,
        //      *  messages listing super-box,
        //      *  segments listing super-box,
        //      *  fields listing super-box.
        //

        //
        //  Version string.
        //
        writeString(versionModel.getVersion(), os);

        //
        //  Write Messages Listing Superbox.
        //
        writeMessagesSuperbox(versionModel, os);

        //
        //  Write Segments Listing Superbox.
        //
        writeSegmentsSuperbox(versionModel, os);

        //
        //  Write Fields Listing Superbox.
        //
        writeFieldsSuperbox(versionModel, os);

        return os.toByteArray();
    }

    private void writeMessagesSuperbox(IVersionDefinition versionModel, OutputStream out) throws IOException {
        //
        //  Write Messages Superbox (id=3).
        //
        out.write(3);

        byte[] buf = getMessagesSuperboxBytes(versionModel);
        writeInt(buf.length, out);
        out.write(buf);

        out.flush();
    }

    private byte[] getMessagesSuperboxBytes(IVersionDefinition versionModel) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        //
        //  Write messages count.
        //
        List/*<String >*/ messageModels = versionModel.getMessages();
        // The count comes before the boxes, so the listing content is a four-byte count followed
        // by that many id-4 boxes.
        int nm = messageModels.size();
        writeInt(nm, os);

        //
        //  Write message boxes.
        //
        Iterator iter = messageModels.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // The cast means any IMessageDefinition other than MessageDefinition fails here with a
            // ClassCastException, which write reports as a RuntimeException.
            MessageDefinition messageModel =
                    (MessageDefinition) versionModel.getMessageDefinition(key);
            writeMessageBox(messageModel, os);
        }

        return os.toByteArray();
    }

    /**
     * Buffers the definition separately because the length prefix of the id-4 box must be known
     * before its content is written.
     */
    private void writeMessageBox(MessageDefinition messageModel, OutputStream out) throws IOException {
        out.write(4/*MESSAGE_DEFINITION_BOX_ID*/);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writeMessageDefinition(messageModel, os);
        byte[] buf = os.toByteArray();

        writeInt(buf.length, out);
        out.write(buf);

        out.flush();
    }

    /**
     * Writes only the bare record, with no id or length, so callers can serialize a single
     * message; layout is name, short description, notes when version is at least 3, then the
     * segment entry tree.
     */
    public void writeMessageDefinition(IMessageDefinition messageDefinition, OutputStream os) throws IOException {
        writeString(messageDefinition.getName(), os);
        writeString(messageDefinition.getShortDescription(), os);
        if (version >= 3) writeString(messageDefinition.getNotes(), os);

        //
        //  segment entries.
        //
        List/*<SegmentEntry>*/ segmentEntries = messageDefinition.getSegmentEntries();
        writeSegmentEntries(segmentEntries, os);

    }

    /**
     * Each entry is name, short description, optional notes, a group flag, min and max occurs, and
     * then, for groups only, a nested list in the same layout with its own count; recursion
     * follows group depth.
     */
    private void writeSegmentEntries(List/*<SegmentEntry>*/ segmentEntries, OutputStream os) {
        try {
            writeInt(segmentEntries.size(), os);

            for (int i = 0; i < segmentEntries.size(); i++) {
                SegmentEntry segmentEntry = (SegmentEntry) segmentEntries.get(i);

                String segmentName = segmentEntry.getName();
                writeString(segmentName, os);

                writeString(segmentEntry.getShortDescription(), os);
                if (version >= 3) writeString(segmentEntry.getNotes(), os);

                writeBoolean(segmentEntry.isGroup(), os);

                // Both 0 and -1 are stored as -1, so a reader sees no difference between them:
                // minOccurs 0 gives -1 and minOccurs 1 gives 1.
                if (segmentEntry.getMinOccurs() == 0 || segmentEntry.getMinOccurs() == -1) {
                    writeInt(-1, os);
                }
                else {
                    writeInt(segmentEntry.getMinOccurs(), os);
                }

                if (segmentEntry.getMaxOccurs() == -1) {
                    writeInt(-1, os);
                }
                else {
                    writeInt(segmentEntry.getMaxOccurs(), os);
                }

                // A group's children follow straight after its own max value, with no length
                // prefix, so a reader must parse them to find the next sibling.
                if (segmentEntry.isGroup()) {
                    writeSegmentEntries(segmentEntry.getSegmentEntries(), os);
                }
            }
        }
        catch (Exception e) {
            throw new RuntimeException("Can't write segment entries!", e);
        }
    }

    /**
     * Box id 5, holding a four-byte segment count followed by one id-6 box per segment.
     */
    private void writeSegmentsSuperbox(IVersionDefinition versionModel, OutputStream out) throws IOException {
        //
        //  Write Segments Superbox (id=5).
        //
        out.write(5);

        byte[] buf = getSegmentsSuperboxBytes(versionModel);
        writeInt(buf.length, out);
        out.write(buf);

        out.flush();

    }

    private byte[] getSegmentsSuperboxBytes(IVersionDefinition versionModel)
            throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        //
        //  Write segments count.
        //
        int ns = versionModel.getSegments().size();
        writeInt(ns, os);

        //
        //  Write segment boxes.
        //
        List/*<String >*/ segmentModels = versionModel.getSegments();

        Iterator iter = segmentModels.iterator();
        while (iter.hasNext()) {
            String segmentName = (String) iter.next();
            // As with messages, only SegmentDefinition instances pass this cast.
            SegmentDefinition segmentModel = (SegmentDefinition) versionModel.getSegmentDefinition(segmentName);
            writeSegmentBox(segmentModel, os);
        }

        return os.toByteArray();
    }

    /**
     * Same wrapping as writeMessageBox, with id 6 around the bytes from writeSegmentDefinition.
     */
    private void writeSegmentBox(SegmentDefinition segmentModel, OutputStream out) throws IOException {
        out.write(6/*SEGMENT_DEFINITION_BOX_ID*/);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writeSegmentDefinition(segmentModel, os);
        byte[] buf = os.toByteArray();

        writeInt(buf.length, out);
        out.write(buf);

        out.flush();
    }

    /**
     * Each field entry is written as item number, name, description, optional notes, length, one
     * optionality byte (OutputStream.write keeps only the low 8 bits of the int), table number, a
     * repeat tag with optional count, and an optional default value.
     */
    public void writeSegmentDefinition(ISegmentDefinition segmentDefinition, OutputStream os) throws IOException {
        writeString(segmentDefinition.getName(), os);
        writeString(segmentDefinition.getShortDescription(), os);
        if (version >= 3) writeString(segmentDefinition.getNotes(), os);

        List/*<FieldEntry>*/ fieldEntries = segmentDefinition.getFields();
        writeInt(fieldEntries.size(), os);

        for (int i = 0; i < fieldEntries.size(); i++) {
            FieldEntry fieldEntry = (FieldEntry) fieldEntries.get(i);

            writeInt(fieldEntry.getItemNumber(), os);

            writeString(fieldEntry.getName(), os);
            writeString(fieldEntry.getShortDescription(), os);
            if (version >= 3) writeString(fieldEntry.getNotes(), os);

            writeInt(fieldEntry.getLength(), os);

            //
            //  optionality and cardinality.
            //
            os.write(fieldEntry.getOptionality());

            // Table numbers that are zero or negative are stored as -1, so 0 becomes -1 and 76
            // stays 76.
            if (fieldEntry.getTableNumber() > 0) {
                writeInt(fieldEntry.getTableNumber(), os);
            }
            else {
                writeInt(-1, os);
            }

            // -100 marks an unbounded repeat, written as the single tag byte 2 with no count; any
            // other value writes tag 1 plus a four-byte count, so entries differ in size by four
            // bytes.
            if (fieldEntry.getRepeatCount() == -100) {
                // repeat is '*'
                os.write(2);
            }
            else {
                // explicit repeat count.
                os.write(1);
                writeInt(fieldEntry.getRepeatCount(), os);
            }

            // Default value is the last item of an entry, present only from version 3.
            if (version >= 3) writeString(fieldEntry.getDefaultValue(), os);
        }
    }

    /**
     * Box id 7 lists the field (data type) definitions: a four-byte count, then one id-8 box each.
     */
    private void writeFieldsSuperbox(IVersionDefinition versionModel, OutputStream out) throws IOException {
        //
        //  Write Data types Superbox (id=7).
        //
        out.write(7);

        byte[] buf = getFieldsSuperboxBytes(versionModel);
        writeInt(buf.length, out);
        out.write(buf);

        out.flush();
    }

    private byte[] getFieldsSuperboxBytes(IVersionDefinition versionModel) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        //
        //  Write data types count.
        //
        int ns = versionModel.getFields().size();
        writeInt(ns, os);

        //
        //  Write data type boxes.
        //
        List/*<String >*/ fieldsModels = versionModel.getFields();

        Iterator iter = fieldsModels.iterator();
        while (iter.hasNext()) {
            String datatypeName = (String) iter.next();
            FieldDefinition fieldModel =
                    (FieldDefinition) versionModel.getFieldDefinition(datatypeName);
            writeFieldBox(fieldModel, os);
        }

        return os.toByteArray();
    }

    /**
     * Same length-prefixed wrapping, with id 8.
     */
    private void writeFieldBox(FieldDefinition fieldModel, OutputStream out) throws IOException {
        out.write(8/*FIELD_DEFINITION_BOX_ID*/);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writeFieldDefinition(fieldModel, os);
        byte[] buf = os.toByteArray();

        writeInt(buf.length, out);
        out.write(buf);

        out.flush();
    }

    /**
     * Unlike the other definitions, the primitive flag comes before the notes; primitive fields
     * end there, and composite ones add a count and per-component name, description, table number
     * (version 2 and up) and notes plus default value (version 3 and up).
     */
    public void writeFieldDefinition(IFieldDefinition fieldDefinition, OutputStream os) throws IOException {
        writeString(fieldDefinition.getName(), os);
        writeString(fieldDefinition.getShortDescription(), os);
        writeBoolean(fieldDefinition.isPrimitive(), os);
        if (version >= 3) writeString(fieldDefinition.getNotes(), os);

        if (!fieldDefinition.isPrimitive()) {
            //
            //  component entries of a composite field.
            //
            List/*<FieldEntry>*/ dataTypeEntries =
                    fieldDefinition.getFields();
            writeInt(dataTypeEntries.size(), os);
            for (int i = 0; i < dataTypeEntries.size(); i++) {
                FieldEntry dataTypeEntry = (FieldEntry) dataTypeEntries.get(i);

                writeString(dataTypeEntry.getName(), os);
                writeString(dataTypeEntry.getShortDescription(), os);
                // Written as returned, without the zero-to-minus-one mapping that
                // writeSegmentDefinition applies to table numbers.
                if (version >= 2) writeInt(dataTypeEntry.getTableNumber(), os);

                if (version >= 3) {
                    writeString(dataTypeEntry.getNotes(), os);
                    writeString(dataTypeEntry.getDefaultValue(), os);
                }
            }
        }

    }

    /**
     * The header content is only the length-prefixed description string, so its box length is the
     * string's byte count plus 4.
     */
    private byte[] getHeaderBytes(IHL7Format formatModel) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        //
        //  Write format description.
        //
        writeString(formatModel.getDescription(), os);

        return os.toByteArray();
    }

    /**
     * The length prefix is the number of bytes written, and the bytes come from the platform
     * default charset. A null is written as length -1 with no bytes, which keeps it distinct from
     * an empty string.
     */
    public void writeString(String str, OutputStream out) throws IOException {
        if (str != null) {
            byte[] strBytes = str.getBytes();
            int strLen = strBytes.length;
            writeInt(strLen, out);
            out.write(strBytes);
        }
        else {
            writeInt(-1, out);
        }
    }

    /**
     * Little-endian, low byte first; for example 300 (0x12C) becomes 2C 01 00 00 and -1 becomes FF
     * FF FF FF, and the 0xff masks strip the sign bits that >> brings in.
     */
    public void writeInt(int i, OutputStream out) throws IOException {
        out.write(i & 0x000000ff);
        out.write((i >> 8) & 0x000000ff);
        out.write((i >> 16) & 0x000000ff);
        out.write((i >> 24) & 0x000000ff);
    }

    /**
     * One byte, 1 for true and 0 for false.
     */
    public void writeBoolean(boolean b, OutputStream out) throws IOException {
        out.write( (b) ? 1 : 0 );
    }

    /**
     * Reads every subdirectory of resources/models, relative to the working directory, as one XML
     * version model and writes all of them to models.mod.
     */
    public static void main(String[] args) {

        try {
            File srcDir = new File("resources/models");

            HL7Format formatModel = new HL7Format();

            // listFiles returns null when the path is missing or not a directory; the loop then
            // throws a NullPointerException, and the outer catch prints it.
            File[] modelDirs = srcDir.listFiles();

            for (int i = 0; i < modelDirs.length; i++) {
                File modelDir = modelDirs[i];
                if (modelDir.isDirectory()) {
                    System.out.print("Reading model at: " + modelDir.getName() + " ... ");

                    try {
                        XmlDefinitionReader xmlReader = new XmlDefinitionReader();
                        xmlReader.read(modelDir);
                        IVersionDefinition model = xmlReader.getModel();
                        System.out.println("OK");

                        // Keyed by the version string the model reports; a directory that fails to
                        // read prints ERROR and is left out, and the rest are still written.
                        formatModel.putModel(model.getVersion(), model);
                    } catch (Exception e) {
                        System.out.println("ERROR");
                    }
                }
            }

            FileOutputStream os = new FileOutputStream("models.mod");
            // Layout revision 2, so components carry table numbers but no notes or default values
            // are written.
            BinaryDefinitionWriter writer = new BinaryDefinitionWriter(2);
            writer.write(formatModel, os);
            os.close();
            System.out.println("DONE");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
