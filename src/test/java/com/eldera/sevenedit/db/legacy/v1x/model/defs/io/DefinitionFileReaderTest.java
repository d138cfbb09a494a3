/*
 * Builds a legacy 1.x definition archive by hand and imports it. The zip holds format.xml, a
 * per-version index and binary entries written by BinaryDefinitionWriter. DefinitionFileReader
 * reads the archive, and FormatConverter turns its model into the current definition classes. The
 * assertions pin how names, group counts, field attributes and data type entries are carried
 * across.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.MessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.util.FormatConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class DefinitionFileReaderTest {

	@Test
	void formatOneXFileIsImported() throws Exception {
		// The writer's 3 matches the version="3" declared in format.xml below.
		BinaryDefinitionWriter writer = new BinaryDefinitionWriter(3);
		// The name is lower case here; after conversion the message is expected as ADT_A01.
		MessageDefinition message = new MessageDefinition("adt_a01", "Admit");
		message.addSegmentEntry(0, new SegmentEntry("MSH", "Message Header", 1, 1));
		// The group is built with counts of -1. The expected text after conversion shows type 2
		// with min and max both 0.
		SegmentEntry group = new SegmentEntry("INSURANCE", "Insurance", -1, -1);
		group.setGroup(true);
		group.addSegmentEntry(0, new SegmentEntry("IN1", "Insurance", 1, 1));
		message.addSegmentEntry(1, group);
		SegmentDefinition pid = new SegmentDefinition("PID", "Patient Identification");
		FieldEntry name = new FieldEntry("XPN", "Patient Name");
		name.setLength(250);
		name.setOptionality(2);
		name.setTableNumber(200);
		// An unbounded repeat is expected to come out of the conversion as a repeat count of 0.
		name.setRepeatCount(FieldEntry.REPEAT_UNBOUNDED);
		pid.addField(0, name);
		FieldDefinition xpn = new FieldDefinition("XPN", "Extended Person Name");
		xpn.addField(0, new FieldEntry("FN", "Family Name"));

		// Created in the system temporary folder and removed when the JVM exits.
		File file = Files.createTempFile("models", ".mod").toFile();
		file.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// format.xml maps version 2.5 to folder v25. version.xml maps each name to a loc (m1,
			// s1, d1), and the zip entries under v25/ must carry exactly those names.
			put(zip, "format.xml", "<format version=\"3\"><properties><format type=\"bin\"/></properties>"
					+ "<versions><version name=\"2.5\" loc=\"v25\"/></versions></format>");
			put(zip, "v25/version.xml", "<version><messages><message name=\"adt_a01\" loc=\"m1\"/></messages>"
					+ "<segments><segment name=\"PID\" loc=\"s1\"/></segments><datatypes><datatype name=\"XPN\" loc=\"d1\"/></datatypes></version>");
			// One buffer is reused; reset() between writes keeps each zip entry to its own
			// definition.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			writer.writeMessageDefinition(message, os);
			put(zip, "v25/m1", os.toByteArray());
			os.reset();
			writer.writeSegmentDefinition(pid, os);
			put(zip, "v25/s1", os.toByteArray());
			os.reset();
			writer.writeFieldDefinition(xpn, os);
			put(zip, "v25/d1", os.toByteArray());
		}

		IDefinitionFactory factory = FormatConverter.convert(new DefinitionFileReader(file).getFormatModel());

		assertEquals(List.of("ADT_A01"), factory.getMessages("2.5"));
		com.eldera.sevenedit.db.defs.SegmentEntry insurance = factory.getMessageDefinition("2.5", "ADT_A01").getSegmentEntry(1);
		assertEquals("INSURANCE 2 0 0 IN1", insurance.getName() + " " + insurance.getType() + " " + insurance.getMinCount() + " "
				+ insurance.getMaxCount() + " " + insurance.getSegmentEntry(0).getName());
		com.eldera.sevenedit.db.defs.FieldEntry entry = factory.getSegmentDefinition("2.5", "PID").getFieldEntry(0);
		assertEquals("XPN Patient Name 250 2 200 0", entry.getName() + " " + entry.getDescription() + " " + entry.getMaxLength() + " "
				+ entry.getOptionality() + " " + entry.getTableNumber() + " " + entry.getRepeatCount());
		assertEquals("Family Name", factory.getFieldDefinition("2.5", "XPN").getFieldEntry(0).getDescription());
	}

	/**
	 * Content must be a String, stored as UTF-8, or a byte array; any other type fails the cast.
	 */
	private static void put(ZipOutputStream zip, String name, Object content) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content instanceof String ? ((String) content).getBytes("UTF-8") : (byte[]) content);
		zip.closeEntry();
	}
}
