/*
 * Checks that HL7XMLWriter2 output, read back by HL7XMLReader, gives the original message text in
 * both group tag styles, for one message, a batch of two and a result message with two orders and
 * no patient. The samples and toXml are shared with the schema generator test.
 */
package com.eldera.sevenedit.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class HL7XMLWriter2Test {

	/**
	 * The sample covers repetitions with ~, sub-components with &, the escapes \T\ and \F\, and
	 * two IN1 segments so a group repeats.
	 */
	static final String ADT_A01 = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01^ADT_A01|MSG00001|P|2.5\n"
			+ "EVN|A01|20240311083000\n"
			+ "PID|1||100234^^^NORTH&1.2&ISO^MR~555^^^SOUTH^MR||SMITH\\T\\SONS^ANNA\\F\\B^MARIE||19780514|F\n"
			+ "PV1|1|I|4W^402^1^NORTH\n"
			+ "IN1|1|BC1^Blue Plan|500^^^NORTH\n"
			+ "IN1|2|BC2^Red Plan|501^^^NORTH";
	/**
	 * Second message of the batch; it ends with a ZZZ segment.
	 */
	static final String ACK = "MSH|^~\\&|LAB|CENTRAL|ADMIT|NORTH|20240311083020||ACK^A01|ACK00001|P|2.5\n"
			+ "MSA|AA|MSG00001\n"
			+ "ZZZ|custom";

	/**
	 * Writes the messages with the 2.5 definitions in the given group tag style and returns the
	 * XML bytes; it is package-private so the schema generator test can use it.
	 */
	static byte[] toXml(List<String> messages, int groupTagStyle) throws Exception {
		HL7XMLWriter2 writer = new HL7XMLWriter2();
		writer.setDefinitionFactory(new DefinitionFileFactory(new File("data/models/models.dfn")));
		writer.setGroupTagStyle(groupTagStyle);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writer.convert(messages, os);
		return os.toByteArray();
	}

	/**
	 * One message, and several in a batch, with groups, repetitions, sub-components and escaped
	 * delimiters, in both group tag styles.
	 */
	@Test
	void messagesWrittenToXmlReadBackToTheSameText() throws Exception {
		// A single message and a batch of two, each in both styles; reading the XML back must give
		// exactly the same list of strings.
		for (List<String> messages : Arrays.asList(Arrays.asList(ADT_A01), Arrays.asList(ADT_A01, ACK))) {
			for (int style = 1; style <= 2; style++) {
				byte[] xml = toXml(messages, style);
				HL7XMLReader reader = new HL7XMLReader();
				reader.convert(new ByteArrayInputStream(xml));
				assertEquals(messages, reader.getMessages());
			}
		}
		String xml = new String(toXml(Arrays.asList(ADT_A01, ACK), 1), "UTF-8");
		assertTrue(xml.contains("<BATCH>"));
		assertTrue(xml.contains("<ADT_A01.INSURANCE>"));
		// In the XML, the escape \F\ in ANNA\F\B appears as a plain |, so the reader has to escape
		// it again to rebuild the text.
		assertTrue(xml.contains("<XPN.2>ANNA|B</XPN.2>"));
	}

	/**
	 * A result message without a patient and with two orders is written with both orders, each
	 * with its observation.
	 */
	@Test
	void severalOrdersWithoutPatientAreWritten() throws Exception {
		// The result message has no PID and two OBR segments, each followed by its OBX.
		String oru = "MSH|^~\\&|LAB|CENTRAL|ADMIT|NORTH|20240312141530||ORU^R01^ORU_R01|LAB00417|P|2.5\n"
				+ "OBR|1|ORD5521\nOBX|1|NM|2345-7^Glucose^LN||102\nOBR|2|ORD5522\nOBX|1|NM|2160-0^Creatinine^LN||0.9";
		HL7XMLReader reader = new HL7XMLReader();
		reader.convert(new ByteArrayInputStream(toXml(Arrays.asList(oru), 1)));
		assertEquals(Arrays.asList(oru), reader.getMessages());
	}
}
