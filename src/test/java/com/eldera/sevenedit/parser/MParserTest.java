/*
 * Parses a sample ADT^A01 message against the definition and table files shipped under data/ for
 * version 2.5, and checks the tree the parser builds from them. The Schema is handed to
 * MParser.parse, and the resulting MMessage is then walked by index and by
 * MUtil.findElementByPath. Paths join segment names, group names and 1-based field and component
 * numbers with '/', and a trailing '*' names a repeated segment.
 */
package com.eldera.sevenedit.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;

import java.io.File;

import org.junit.jupiter.api.Test;

class MParserTest {

	/**
	 * Segments are separated by '\r'. Two NK1 segments follow each other, IN1 belongs to a group,
	 * and ZZZ is a segment the definitions do not know.
	 */
	static final String ADT_A01 = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01^ADT_A01|MSG00001|P|2.5\r"
			+ "EVN|A01|20240311083000\r"
			+ "PID|1||100234^^^NORTH^MR||SMITH^ANNA^MARIE||19780514|F|||12 OAK STREET^^SPRINGFIELD^IL^62701^USA\r"
			+ "NK1|1|SMITH^JOHN|SPO^Spouse\r"
			+ "NK1|2|SMITH^MARY|MTH^Mother\r"
			+ "PV1|1|I|4W^402^1^NORTH\r"
			+ "IN1|1|BC1^Blue Plan|500^^^NORTH\r"
			+ "ZZZ|custom";

	@Test
	void shippedDefinitionsGiveAdtA01ItsStructure() throws Exception {
		Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
		MParser parser = new MParser();
		parser.setIncludeEmpty(false);
		parser.parse(ADT_A01, schema);
		MMessage message = parser.getMessage();

		assertEquals("ADT_A01", message.getDefinition().getName());
		assertEquals("ADT/ACK - Admit/Visit Notification", message.getDescription());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < message.getSegmentsCount(); i++) {
			names.append(message.getSegment(i).getName()).append(' ');
		}
		// Eight segments give seven entries: the two NK1 segments become one array entry, and IN1
		// is listed under its group name INSURANCE.
		assertEquals("MSH EVN PID NK1 PV1 INSURANCE ZZZ ", names.toString());

		MSegment nk1 = (MSegment) MUtil.findElementByPath(message, "/NK1*");
		assertTrue(nk1.isArray());
		assertEquals(2, nk1.getSegmentsCount());
		MSegment in1 = (MSegment) MUtil.findElementByPath(message, "/INSURANCE/IN1");
		// Index 5 is the group after MSH, EVN, PID, NK1 and PV1, so it carries the Insurance
		// description. Field index 1 of IN1 is its second field.
		assertEquals("Insurance", in1.getParentMessage().getSegment(5).getDescription());
		assertEquals("Insurance Plan ID", in1.getField(1).getDescription());

		MField name = (MField) MUtil.findElementByPath(message, "/PID/5");
		assertEquals("XPN", name.getDataType());
		assertEquals("Patient Name", name.getDescription());
		assertEquals(2, name.getOptionality());
		assertEquals("Family Name", name.getField(0).getDescription());
		// Path numbers count from 1 while getField counts from 0, so /PID/5/1/1 and
		// name.getField(0) both reach the family name.
		assertEquals("SMITH", ((MField) MUtil.findElementByPath(message, "/PID/5/1/1")).getContent());
		MField sex = (MField) MUtil.findElementByPath(message, "/PID/8");
		assertEquals(1, sex.getTableNumber());
		// The F held in PID-8 is looked up in table 1 of the schema to give its description.
		assertEquals("Female", MUtil.createFieldValueDescription(schema, sex));
		MField type = (MField) MUtil.findElementByPath(message, "/MSH/9/2");
		assertEquals("Trigger Event", type.getDescription());
		assertEquals(3, type.getTableNumber());
		// The definition lists 39 PID fields while the message fills only 11, so the field list
		// comes from the schema and not from the data.
		assertEquals(39, ((MSegment) MUtil.findElementByPath(message, "/PID")).getDefinition().getFieldEntriesCount());
		// A segment the definitions lack is still parsed, with a null definition.
		assertNull(((MSegment) MUtil.findElementByPath(message, "/ZZZ")).getDefinition());
	}
}
