/*
 * Checks where Validator places the problems it reports. A Problem gives an element name and a
 * zero-based line and column, where each segment ending in \r is one line. The tests also cover
 * text without an MSH header and a Validator used twice.
 */
package com.eldera.sevenedit.view.frames.validator.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;

import java.io.File;

import org.junit.jupiter.api.Test;

class ValidatorLocationTest {

	static final String MSH = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01^ADT_A01|MSG00001|P|2.5\r";
	static final String EVN = "EVN|A01|20240311083000\r";

	@Test
	void problemIsLocatedInItsSegmentAndField() throws Exception {
		// The schema files are read from paths relative to the working directory, with version
		// 2.5.
		Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
		// PID-7 (date of birth) holds month 13, which is no valid timestamp
		String pid = "PID|1||100234^^^NORTH^MR||SMITH^ANNA||19781314|F\r";
		Validator validator = new Validator();
		validator.setDefinitionFactory(schema);
		validator.validate(MSH + EVN + pid + "PV1|1|I\r");

		Problem problem = null;
		// If several timestamp problems are reported, the last one is kept.
		for (Problem p : validator.getProblems()) {
			if (p.getCode() == Problem.Type.INVALID_TIMESTAMP) {
				problem = p;
			}
		}
		// On failure, the message lists every problem the validator did report.
		assertNotNull(problem, "" + validator.getProblems());
		// in 2.5 PID-7 is a TS, whose first component holds the time
		assertEquals("PID-7-1", problem.getElementName());
		// third line (zero-based 2), column where the value starts within the PID segment
		assertEquals(2, problem.getLocation().getLine());
		// The expected column is the offset within the PID line itself, not within the whole text.
		assertEquals(pid.indexOf("19781314"), problem.getLocation().getColumn());
	}

	@Test
	void textWithoutHeaderIsLocatedAtTheStart() {
		Validator validator = new Validator();
		validator.validate("PID|1||100234\r");
		assertEquals(1, validator.getProblems().size());
		Problem problem = validator.getProblems().get(0);
		assertEquals(Problem.Type.MESSAGE_HEADER_MISSING, problem.getCode());
		assertEquals(0, problem.getLocation().getLine());
		assertEquals(0, problem.getLocation().getColumn());
	}

	@Test
	void reusedValidatorReportsOnlyTheProblemsOfTheLastText() {
		Validator validator = new Validator();
		validator.validate("PID|1||100234\r");
		// Each run yields one problem, so a size of 1 shows that the second run replaces the first
		// list instead of adding to it.
		validator.validate("PID|1||100234\r");
		assertEquals(1, validator.getProblems().size());
	}
}
