/*
 * Generates a new ADT_A01 from a MessageInfo against the shipped 2.5 definitions. It checks the
 * header alone, then the header followed by the segments the definition requires.
 */
package com.eldera.sevenedit.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.MessageInfo;

import java.io.File;

import org.junit.jupiter.api.Test;

class MessageGenerator2Test {

	/**
	 * A new ADT_A01 gets its header from the values chosen, and the segments its definition
	 * requires when asked for.
	 */
	@Test
	void newMessageOfAChosenTypeHasItsHeaderAndRequiredSegments() throws Exception {
		MessageInfo info = new MessageInfo();
		info.setType("ADT_A01");
		info.setVersion("2.5");
		// The expected header begins MSH|^~\&, so the test relies on a default Delimiters holding
		// exactly those characters.
		info.setDelimiters(new Delimiters());
		info.setControlId("MSG00042");
		info.setDate("20240311083015");
		info.setSendingApplication("ADMIT");
		info.setSendingFacility("NORTH");
		info.setReceivingApplication("LAB");
		info.setReceivingFacility("CENTRAL");
		info.setProcessingId("P");
		// MSH-8 is left empty between the date and the type, and the type ADT_A01 is written as
		// ADT^A01 in MSH-9.
		String header = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01|MSG00042|P|2.5";

		MessageGenerator2 generator = new MessageGenerator2(new Schema(new DefinitionFileFactory(new File("data/models/models.dfn"))));
		assertEquals(header, generator.generate(info));
		generator.setAddRequiredSegments(true);
		// The required segments come after the header, separated by \n, as bare segment names
		// without fields.
		assertEquals(header + "\nEVN\nPID\nPV1", generator.generate(info));
	}
}
