/*
 * Builds definitions in memory with DefinitionFactory, writes them with DefinitionFormatWriter
 * into a per-test temporary folder, and loads the file with DefinitionFileFactory. The first test
 * checks the version list, a message with a nested group and a nameless choice, every field entry
 * attribute including non-ASCII notes, and per-version listings. The second test checks that a
 * non-definition file and a file claiming a newer format version are both refused with
 * UnknownDefinitionFileFormat.
 */
package com.eldera.sevenedit.db.defs.io.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefinitionFileFactoryTest {

	/**
	 * JUnit makes a fresh folder for each test and removes it afterwards; save() puts every
	 * written file inside it.
	 */
	@TempDir
	Path dir;

	@Test
	void savedDefinitionsReadBack() throws Exception {
		DefinitionFactory factory = new DefinitionFactory();
		MessageDefinition message = new MessageDefinition("ADT_A01", "2.5", "Admit");
		message.addSegmentEntry(entry("MSH", SegmentEntry.TYPE_SINGLE_SEGMENT, 1, 1));
		// The group is given min and max counts of 0, and the read-back check on its min count
		// shows those counts survive.
		SegmentEntry group = entry("INSURANCE", SegmentEntry.TYPE_SEGMENT_GROUP, 0, 0);
		group.addSegmentEntry(entry("IN1", SegmentEntry.TYPE_SINGLE_SEGMENT, 1, 1));
		message.addSegmentEntry(group);
		// The choice entry has no name; the read-back asserts it is still null rather than an
		// empty string.
		SegmentEntry choice = entry(null, SegmentEntry.TYPE_SEGMENT_CHOICE, 1, 1);
		choice.addSegmentEntry(entry("OBR", SegmentEntry.TYPE_SINGLE_SEGMENT, 1, 1));
		message.addSegmentEntry(choice);
		factory.addMessageDefinition(message);
		SegmentDefinition pid = new SegmentDefinition("PID", "2.5", "Patient Identification");
		FieldEntry name = new FieldEntry("XPN");
		name.setDescription("Patient Name");
		name.setOptionality(2);
		name.setRepeatCount(0);
		name.setMaxLength(250);
		name.setTableNumber(200);
		name.setDefaultValue("DOE^JOHN");
		name.setNotes("Ünïcode notes");
		pid.addFieldEntry(name);
		factory.addSegmentDefinition(pid);
		// Adding ST under both 2.5 and 2.4 makes 2.4 a version that exists only through a field
		// definition. It should list ST and no messages.
		factory.addFieldDefinition(new FieldDefinition("ST", "2.5", "String Data"));
		factory.addFieldDefinition(new FieldDefinition("ST", "2.4", "String Data"));

		DefinitionFileFactory read = new DefinitionFileFactory(save(factory));

		// The test expects the versions in the order the definitions were first added: 2.5, then
		// 2.4.
		assertEquals(List.of("2.5", "2.4"), read.getVersions());
		MessageDefinition m = read.getMessageDefinition("2.5", "ADT_A01");
		assertEquals("Admit", m.getDescription());
		// A definition read from the file must point back to the factory that read it, not to the
		// one that built it.
		assertSame(read, m.getFactory());
		assertEquals(3, m.getSegmentEntriesCount());
		assertEquals("IN1", m.getSegmentEntry(1).getSegmentEntry(0).getName());
		// Nested entries must get their parent link restored: IN1's parent container is the
		// INSURANCE group entry itself.
		assertSame(m.getSegmentEntry(1), m.getSegmentEntry(1).getSegmentEntry(0).getParentContainer());
		assertEquals(0, m.getSegmentEntry(1).getMinCount());
		assertEquals(SegmentEntry.TYPE_SEGMENT_CHOICE, m.getSegmentEntry(2).getType());
		assertNull(m.getSegmentEntry(2).getName());
		FieldEntry e = read.getSegmentDefinition("2.5", "PID").getFieldEntry(0);
		// Joining every attribute into one string puts all of them into a single failure message.
		assertEquals("XPN Patient Name 2 0 250 200 DOE^JOHN Ünïcode notes", e.getName() + " " + e.getDescription() + " " + e.getOptionality() + " "
				+ e.getRepeatCount() + " " + e.getMaxLength() + " " + e.getTableNumber() + " " + e.getDefaultValue() + " " + e.getNotes());
		assertEquals(List.of("ST"), read.getFields("2.4"));
		// A version with no messages is expected to give an empty list, not null.
		assertEquals(List.of(), read.getMessages("2.4"));
	}

	@Test
	void otherFilesAreRefused() throws Exception {
		File file = dir.resolve("other.dfn").toFile();
		// Text that starts like an HL7 message but is not a definitions file must be refused.
		Files.writeString(file.toPath(), "MSH|^~\\&|not a definitions file");
		assertThrows(UnknownDefinitionFileFormat.class, () -> new DefinitionFileFactory(file));

		File newer = save(new DefinitionFactory());
		byte[] bytes = Files.readAllBytes(newer.toPath());
		// The test treats the byte three places past the tag as the format version. Raising it to
		// FORMAT_VERSION + 1 stands for a file from a newer writer, which must also be refused.
		bytes[DefinitionFormatWriter.TAG.length() + 3] = (byte) (DefinitionFormatWriter.FORMAT_VERSION + 1);
		Files.write(newer.toPath(), bytes);
		assertThrows(UnknownDefinitionFileFormat.class, () -> new DefinitionFileFactory(newer));
	}

	/**
	 * Creates a segment entry with its type and its min and max counts set in one call.
	 */
	private static SegmentEntry entry(String name, int type, int min, int max) {
		SegmentEntry entry = new SegmentEntry(name, type);
		entry.setMinCount(min);
		entry.setMaxCount(max);
		return entry;
	}

	private File save(DefinitionFactory factory) throws Exception {
		// createTempFile gives each saved file a unique name in the test folder, so several saves
		// in one test never overwrite each other.
		File file = Files.createTempFile(dir, "defs", ".dfn").toFile();
		try (OutputStream os = new FileOutputStream(file)) {
			new DefinitionFormatWriter().write(factory, os);
		}
		return file;
	}
}
