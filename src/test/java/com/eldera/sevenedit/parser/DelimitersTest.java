/*
 * Parses messages with MParser and checks that the delimiters come from the characters after MSH.
 * Any characters the MSH segment does not supply fall back to the defaults.
 */
package com.eldera.sevenedit.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DelimitersTest {

	@Test
	void delimitersAreReadFromMsh() {
		MParser parser = new MParser();
		// "*@#!$" sets field *, component @, repetition #, escape ! and subcomponent $. So PID-3
		// holds two repetitions split at #, the first has NORTH as its fourth component, and
		// PID-5's second component "ANNA$B" has two subcomponents.
		parser.parse("MSH*@#!$*APP*FAC*LAB*CENTRAL*20240311083015**ADT@A01*MSG1*P*2.5\rPID*1**100234@@@NORTH@MR#200**SMITH@ANNA$B");
		MMessage message = parser.getMessage();

		assertEquals("*@#!$", message.getDelimiters().asString());
		assertEquals("ADT_A01", message.getName());
		MField pid3 = (MField) MUtil.findElementByPath(message, "/PID/3*");
		assertEquals(2, pid3.getFieldsCount());
		assertEquals("NORTH", pid3.getField(0).getField(3).getContent());
		MField pid5 = (MField) MUtil.findElementByPath(message, "/PID/5/2");
		assertEquals("ANNA$B", pid5.getContent());
		assertEquals(2, pid5.getFieldsCount());
	}

	@Test
	void shortMshKeepsDefaultsForMissingCharacters() {
		MParser parser = new MParser();
		// "MSH#+" supplies only the field and component characters, so repetition, escape and
		// subcomponent keep their defaults ~, \ and &. A bare "MSH" keeps all five defaults.
		parser.parse("MSH#+");
		assertEquals("#+~\\&", parser.getMessage().getDelimiters().asString());

		parser.parse("MSH");
		assertEquals("|^~\\&", parser.getMessage().getDelimiters().asString());
	}
}
