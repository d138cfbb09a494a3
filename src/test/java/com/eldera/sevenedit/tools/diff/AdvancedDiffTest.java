/*
 * Checks AdvancedDiff's segment-by-segment comparison of two message texts. diff pairs up segments
 * into records of type UNCHANGED, MODIFIED or INSERTED. A MODIFIED record carries, for each side,
 * the character ranges that differ, and text cuts those ranges out of the segment line. The first
 * test separates segments with '\n' and the second with '\r'.
 */
package com.eldera.sevenedit.tools.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renlano.hl7v2x.diff2.LineDifference;
import com.renlano.hl7v2x.diff2.LineDifferencies;

import org.junit.jupiter.api.Test;

class AdvancedDiffTest {

	static final String MSH = "MSH|^~\\&|APP|FAC|REC|RFAC|20240101120000||ADT^A01|MSG0001|P|2.5";
	static final String EVN = "EVN|A01|20240101120000";
	static final String PID = "PID|1||12345^^^HOSP^MR||DOE^JOHN||19800101|M";
	static final String PV1 = "PV1|1|I|WARD^101^1";

	@Test
	void findsTheChangedFieldAndTheAddedSegment() {
		String pid2 = "PID|1||12345^^^HOSP^MR||DOE^JANE||19800101|F";
		String al1 = "AL1|1||PENICILLIN";
		// the editor's message text ends segments in '\n'
		String text1 = String.join("\n", MSH, EVN, PID, PV1);
		// The second text has the same segments except for PID, which differs in two places, and
		// an AL1 segment added at the end.
		String text2 = String.join("\n", MSH, EVN, pid2, PV1, al1);

		AdvancedDiffReport report = new AdvancedDiff().diff(text1, text2);

		// Four paired segments plus the inserted one give five records.
		assertEquals(5, report.getRecordsCount());
		assertEquals(AdvancedDiffRecord.UNCHANGED, report.getRecord(0).getType());
		assertEquals(AdvancedDiffRecord.UNCHANGED, report.getRecord(1).getType());
		AdvancedDiffRecord pid = report.getRecord(2);
		assertEquals(AdvancedDiffRecord.MODIFIED, pid.getType());
		assertEquals(PID, pid.getOriginalLineData());
		assertEquals(pid2, pid.getModifiedLineData());
		// PID-5.2 (JOHN -> JANE) and PID-8 (M -> F) are the changed fields, marked on both sides
		LineDifferencies changes = pid.getModifiedLineDifferencies();
		// Each range covers only the changed component, so it is JANE and not the whole PID-5
		// value.
		assertEquals(2, changes.getDifferenciesCount());
		assertEquals("JANE", text(pid2, changes.getDifference(0)));
		assertEquals("F", text(pid2, changes.getDifference(1)));
		assertEquals("JOHN", text(PID, pid.getOriginalLineDifferencies().getDifference(0)));
		assertEquals(AdvancedDiffRecord.UNCHANGED, report.getRecord(3).getType());
		AdvancedDiffRecord added = report.getRecord(4);
		assertEquals(AdvancedDiffRecord.INSERTED, added.getType());
		assertEquals(al1, added.getModifiedLineData());
		assertNull(added.getOriginalLineData());
		// The five split into one for the inserted AL1 and four for the two PID changes, each
		// counted on both sides.
		assertEquals(1 + 4, report.getTotalDifferencesCount());
	}

	@Test
	void equalFilesHaveNoDifferences() {
		// With '\r' as the separator, the form a message takes on the wire, the diff must split on
		// that character too.
		String text = String.join("\r", MSH, EVN, PID, PV1);
		AdvancedDiffReport report = new AdvancedDiff().diff(text, text);
		assertEquals(4, report.getRecordsCount());
		assertEquals(0, report.getTotalDifferencesCount());
		for (int i = 0; i < report.getRecordsCount(); i++) {
			assertEquals(AdvancedDiffRecord.UNCHANGED, report.getRecord(i).getType());
		}
	}

	private static String text(String line, LineDifference d) {
		// Turns a difference's start index and length into the text it covers; for example, start
		// 8 and length 4 on "DOE^JANE" gives JANE.
		return line.substring(d.getStartIndex(), d.getStartIndex() + d.getLength());
	}
}
