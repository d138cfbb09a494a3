/*
 * Builds a DefinitionFactory by parsing a whole definitions file in the constructor, so the object
 * is either fully populated or construction fails. The constructor checks the header and the
 * format version. read() then walks the versions and, for each version, the counted lists of
 * messages, segments and fields, handing each definition to the inherited add methods.
 * readSegmentEntries recurses to rebuild nested entries, and readFieldEntries fills segment and
 * data type definitions alike. Values are read by position, so their order must match
 * DefinitionFormatWriter exactly.
 */
package com.eldera.sevenedit.db.defs.io.bin;

import com.eldera.sevenedit.db.defs.AbstractFieldEntryContainer;
import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.db.io.BinaryFormat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The definitions of a definitions file (.dfn), read in full when the factory is built. The file
 * is the header "HL7DFN" with its format version, then the versions as DefinitionFormatWriter
 * writes them.
 */
public class DefinitionFileFactory extends DefinitionFactory
{
	public DefinitionFileFactory(File file) throws IOException, UnknownDefinitionFileFormat {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			int formatVersion = BinaryFormat.readHeader(DefinitionFormatWriter.TAG, in);
			// A negative result from readHeader means the tag did not match. A version above
			// FORMAT_VERSION is rejected, while lower or equal versions are read with the same
			// layout.
			if (formatVersion < 0)
				throw new UnknownDefinitionFileFormat("Not a definitions file: " + file.getPath());
			if (formatVersion > DefinitionFormatWriter.FORMAT_VERSION)
				throw new UnknownDefinitionFileFormat("Unsupported definitions file format version " + formatVersion + ": " + file.getPath());
			read(in);
		} finally {
			// The stream is closed on success and on any exception, including the two format
			// errors above.
			in.close();
		}
	}

	private void read(DataInputStream in) throws IOException {
		for (int v = in.readInt(); v > 0; v--) {
			String version = BinaryFormat.readString(in);
			for (int n = in.readInt(); n > 0; n--) {
				// Java evaluates arguments left to right, so the first string read is the name and
				// the second is the description, matching writeTexts.
				MessageDefinition definition = new MessageDefinition(BinaryFormat.readString(in), version, BinaryFormat.readString(in));
				definition.setNotes(BinaryFormat.readString(in));
				readSegmentEntries(definition, in);
				addMessageDefinition(definition);
			}
			for (int n = in.readInt(); n > 0; n--) {
				SegmentDefinition definition = new SegmentDefinition(BinaryFormat.readString(in), version, BinaryFormat.readString(in));
				readFieldEntries(definition, in);
				addSegmentDefinition(definition);
			}
			for (int n = in.readInt(); n > 0; n--) {
				FieldDefinition definition = new FieldDefinition(BinaryFormat.readString(in), version, BinaryFormat.readString(in));
				readFieldEntries(definition, in);
				addFieldDefinition(definition);
			}
		}
	}

	private void readSegmentEntries(ISegmentEntryContainer container, DataInputStream in) throws IOException {
		for (int n = in.readInt(); n > 0; n--) {
			// The type is stored as one byte and readByte sign-extends it, so only values from
			// -128 to 127 survive the round trip with writeByte.
			SegmentEntry entry = new SegmentEntry(null, in.readByte());
			entry.setName(BinaryFormat.readString(in));
			entry.setDescription(BinaryFormat.readString(in));
			entry.setNotes(BinaryFormat.readString(in));
			entry.setMinCount(in.readInt());
			entry.setMaxCount(in.readInt());
			// The entry is attached to its parent before its children are read, and the recursive
			// call fills it in place. Each level reads its own count: a group with two children
			// reads 2, then two entries, each followed by its own child count, possibly 0.
			container.addSegmentEntry(entry);
			readSegmentEntries(entry, in);
		}
	}

	private void readFieldEntries(AbstractFieldEntryContainer definition, DataInputStream in) throws IOException {
		// Notes are read here because the writer puts them right after the name and description,
		// which the caller has already read into the constructor.
		definition.setNotes(BinaryFormat.readString(in));
		for (int n = in.readInt(); n > 0; n--) {
			FieldEntry entry = new FieldEntry(BinaryFormat.readString(in));
			entry.setDescription(BinaryFormat.readString(in));
			entry.setNotes(BinaryFormat.readString(in));
			entry.setDefaultValue(BinaryFormat.readString(in));
			entry.setMaxLength(in.readInt());
			entry.setTableNumber(in.readInt());
			entry.setOptionality(in.readByte());
			entry.setRepeatCount(in.readInt());
			definition.addFieldEntry(entry);
		}
	}
}
