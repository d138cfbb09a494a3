/*
 * Generates the XML Schema for ADT_A01 in each group tag style, then validates against it the XML
 * that HL7XMLWriter2 produces for a sample message, expecting the sample to pass and a copy with
 * an extra segment to fail.
 */
package com.eldera.sevenedit.xml;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class HL7XMLSchemaGeneratorTest {

	/**
	 * The schema of ADT_A01 accepts the XML that the export writes for such a message (in both
	 * group tag styles) and refuses a segment the message type does not have.
	 */
	@Test
	void schemaOfAMessageTypeValidatesItsXml() throws Exception {
		DefinitionFileFactory factory = new DefinitionFileFactory(new File("data/models/models.dfn"));
		// Style 1 names groups after their meaning, such as ADT_A01.INSURANCE; style 2 numbers
		// them, such as ADT_A01.G2.
		for (int style = 1; style <= 2; style++) {
			HL7XMLSchemaGenerator generator = new HL7XMLSchemaGenerator();
			generator.setGroupTagStyle(style);
			ByteArrayOutputStream xsd = new ByteArrayOutputStream();
			generator.write(factory.getMessageDefinition("2.5", "ADT_A01"), xsd);
			String text = xsd.toString("UTF-8");
			assertTrue(text.contains(style == 1 ? "name=\"ADT_A01.INSURANCE\"" : "name=\"ADT_A01.G2\""));
			assertTrue(text.contains("name=\"PID.5\" type=\"XPN\""));

			Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(new StreamSource(new ByteArrayInputStream(xsd.toByteArray())));
			// The XML comes from the writer test's helper and sample in the same style, so schema
			// and document use the same group tag names.
			byte[] xml = HL7XMLWriter2Test.toXml(Arrays.asList(HL7XMLWriter2Test.ADT_A01), style);
			schema.newValidator().validate(new StreamSource(new ByteArrayInputStream(xml)));
			// ZZZ is not part of the ADT_A01 definition, so the validator must throw a
			// SAXException.
			byte[] other = HL7XMLWriter2Test.toXml(Arrays.asList(HL7XMLWriter2Test.ADT_A01 + "\nZZZ|custom"), style);
			assertThrows(SAXException.class, () -> schema.newValidator().validate(new StreamSource(new ByteArrayInputStream(other))));
		}
	}
}
