/*
 * Decodes definitions from a little-endian byte stream, one definition per call. The schema
 * version passed in decides which optional values are present: notes and default values from
 * version 3 on, and a component's table number from version 2 on. Message entries are read
 * depth-first, with each group's children following it directly. Every read goes through readByte,
 * so a stream that ends early raises EOFException instead of returning a partial definition.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs.io;

import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMutableSegmentEntryContainer;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.MessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads single definitions as BinaryDefinitionWriter's writeMessageDefinition,
 * writeSegmentDefinition and writeFieldDefinition write them, for the same schema version.
 */
public class BinaryDefinitionReader
{
	int version;

	public BinaryDefinitionReader(int version) {
		this.version = version;
	}

	public IMessageDefinition readMessageDefinition(InputStream in) throws IOException {
		// Java evaluates arguments left to right, so the first string read is the name and the
		// second the description. The same holds for every paired readString call below.
		MessageDefinition definition = new MessageDefinition(readString(in), readString(in));
		if (version >= 3)
			definition.setNotes(readString(in));
		readSegmentEntries(definition, in);
		return definition;
	}

	private void readSegmentEntries(IMutableSegmentEntryContainer container, InputStream in) throws IOException {
		// The layout is a count followed by that many entries. Each group entry is followed
		// directly by its own count and children, so nesting needs no end marker.
		int n = readInt(in);
		for (int i = 0; i < n; i++) {
			SegmentEntry entry = new SegmentEntry(readString(in), readString(in));
			if (version >= 3)
				entry.setNotes(readString(in));
			entry.setGroup(readByte(in) != 0);
			entry.setMinOccurs(readInt(in));
			entry.setMaxOccurs(readInt(in));
			// The entry is added before its children are read, and the recursive call then uses
			// the entry itself as the container.
			container.addSegmentEntry(i, entry);
			if (entry.isGroup())
				readSegmentEntries(entry, in);
		}
	}

	public ISegmentDefinition readSegmentDefinition(InputStream in) throws IOException {
		SegmentDefinition definition = new SegmentDefinition(readString(in), readString(in));
		if (version >= 3)
			definition.setNotes(readString(in));
		int n = readInt(in);
		for (int i = 0; i < n; i++) {
			// In this layout the item number comes before the name and description, so it is read
			// into a local first.
			int itemNumber = readInt(in);
			FieldEntry entry = new FieldEntry(readString(in), readString(in));
			entry.setItemNumber(itemNumber);
			if (version >= 3)
				entry.setNotes(readString(in));
			entry.setLength(readInt(in));
			entry.setOptionality(readByte(in));
			entry.setTableNumber(readInt(in));
			// A flag byte comes first. The value 2 means unbounded and no count follows; any other
			// value is followed by a four-byte count. For example, bytes 02 give -100, and bytes
			// 01 05 00 00 00 give 5.
			entry.setRepeatCount(readByte(in) == 2 ? FieldEntry.REPEAT_UNBOUNDED : readInt(in));
			if (version >= 3)
				entry.setDefaultValue(readString(in));
			definition.addField(i, entry);
		}
		return definition;
	}

	public IFieldDefinition readFieldDefinition(InputStream in) throws IOException {
		FieldDefinition definition = new FieldDefinition(readString(in), readString(in));
		// Here the primitive flag comes before the notes, unlike in the other definitions. A
		// primitive type has no component list at all.
		boolean primitive = readByte(in) != 0;
		if (version >= 3)
			definition.setNotes(readString(in));
		if (!primitive) {
			int n = readInt(in);
			for (int i = 0; i < n; i++) {
				FieldEntry entry = new FieldEntry(readString(in), readString(in));
				// The per-component order is table number (version 2 on), then notes and default
				// value (version 3 on).
				if (version >= 2)
					entry.setTableNumber(readInt(in));
				if (version >= 3) {
					entry.setNotes(readString(in));
					entry.setDefaultValue(readString(in));
				}
				definition.addField(i, entry);
			}
		}
		return definition;
	}

	/**
	 * A length of -1 is a null string; the writer wrote one byte per character.
	 */
	public static String readString(InputStream in) throws IOException {
		int len = readInt(in);
		if (len < 0)
			return null;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			buf[i] = (byte) readByte(in);
		}
		// ISO-8859-1 maps each byte to the character with the same code, so any byte sequence
		// decodes without error.
		return new String(buf, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Little-endian, as the writer writes it.
	 */
	public static int readInt(InputStream in) throws IOException {
		// The operands are evaluated left to right, so the first byte is the lowest: bytes 01 02
		// 00 00 give 0x0201 = 513. Each byte is 0 to 255 and is not sign-extended; only the fourth
		// byte's shift sets the sign bit.
		return readByte(in) | (readByte(in) << 8) | (readByte(in) << 16) | (readByte(in) << 24);
	}

	public static int readByte(InputStream in) throws IOException {
		int b = in.read();
		if (b == -1)
			throw new EOFException();
		return b;
	}
}
