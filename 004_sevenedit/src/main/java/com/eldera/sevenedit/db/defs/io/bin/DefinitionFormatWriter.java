/*
 * Serializes any IDefinitionFactory into the binary layout that DefinitionFileFactory parses.
 * write() emits the header, then, for each version from getVersions(), its name and three
 * count-prefixed lists built from the factory's name lists and lookups. Message structures go
 * through the recursive writeSegmentEntries, and segment and data type definitions go through
 * writeFieldEntries. writeTexts fixes the name, description, notes order that all of them share.
 */
package com.eldera.sevenedit.db.defs.io.bin;

import com.eldera.sevenedit.db.defs.AbstractFieldEntryContainer;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.io.BinaryFormat;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes definitions in the definitions file format (see DefinitionFileFactory): the header, then
 * per version its name and its message, segment and field definitions, each list led by its count.
 * The stream is flushed, not closed.
 */
public class DefinitionFormatWriter
{
	public static final String TAG = "HL7DFN";
	public static final int FORMAT_VERSION = 1;

	public DefinitionFormatWriter() {
	}

	public void write(IDefinitionFactory factory, OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		BinaryFormat.writeHeader(TAG, FORMAT_VERSION, out);
		List<String> versions = factory.getVersions();
		// Each count is written before its items so the reader knows how many to read. Two
		// versions give the count 2, followed by two version blocks.
		out.writeInt(versions.size());
		for (String version : versions) {
			BinaryFormat.writeString(version, out);
			List<String> names = factory.getMessages(version);
			out.writeInt(names.size());
			for (String name : names) {
				MessageDefinition definition = factory.getMessageDefinition(version, name);
				// The definition's own name is written, not the list key, and the reader files the
				// definition under that name.
				writeTexts(definition.getName(), definition.getDescription(), definition.getNotes(), out);
				writeSegmentEntries(definition, out);
			}
			names = factory.getSegments(version);
			out.writeInt(names.size());
			for (String name : names) {
				writeFieldEntries(factory.getSegmentDefinition(version, name), out);
			}
			names = factory.getFields(version);
			out.writeInt(names.size());
			for (String name : names) {
				writeFieldEntries(factory.getFieldDefinition(version, name), out);
			}
		}
		// Flushing the DataOutputStream wrapper pushes its bytes to os; closing os is left to the
		// caller.
		out.flush();
	}

	private void writeTexts(String name, String description, String notes, DataOutputStream out) throws IOException {
		BinaryFormat.writeString(name, out);
		BinaryFormat.writeString(description, out);
		BinaryFormat.writeString(notes, out);
	}

	private void writeSegmentEntries(ISegmentEntryContainer container, DataOutputStream out) throws IOException {
		int n = container.getSegmentEntriesCount();
		out.writeInt(n);
		for (int i = 0; i < n; i++) {
			ISegmentEntry entry = container.getSegmentEntry(i);
			// Type, texts and both counts come before the child count, which the recursive call
			// writes, mirroring readSegmentEntries field for field. An entry without children
			// writes a child count of 0.
			out.writeByte(entry.getType());
			writeTexts(entry.getName(), entry.getDescription(), entry.getNotes(), out);
			out.writeInt(entry.getMinCount());
			out.writeInt(entry.getMaxCount());
			writeSegmentEntries(entry, out);
		}
	}

	private void writeFieldEntries(AbstractFieldEntryContainer definition, DataOutputStream out) throws IOException {
		writeTexts(definition.getName(), definition.getDescription(), definition.getNotes(), out);
		int n = definition.getFieldEntriesCount();
		out.writeInt(n);
		for (int i = 0; i < n; i++) {
			FieldEntry entry = definition.getFieldEntry(i);
			writeTexts(entry.getName(), entry.getDescription(), entry.getNotes(), out);
			// The default value follows the three texts as a fourth string. Optionality is written
			// as one byte, so it must lie within -128 to 127 to read back unchanged.
			BinaryFormat.writeString(entry.getDefaultValue(), out);
			out.writeInt(entry.getMaxLength());
			out.writeInt(entry.getTableNumber());
			out.writeByte(entry.getOptionality());
			out.writeInt(entry.getRepeatCount());
		}
	}
}
