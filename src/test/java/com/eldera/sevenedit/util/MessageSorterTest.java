/*
 * Checks MessageSorter on a Document of four messages built from one MSH template. Each sort
 * rearranges the document in place, and each later sort starts from the order the previous one
 * left. The expected lists therefore depend on running the three sorts in this order, and the last
 * step checks that undo brings back the order from before the date sort.
 */
package com.eldera.sevenedit.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.util.MessageSorter.Parameters;
import com.eldera.sevenedit.util.MessageSorter.Parameters.SortBy;
import com.eldera.sevenedit.util.MessageSorter.Parameters.SortOrder;
import com.eldera.sevenedit.view.document.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MessageSorterTest {

	static String message(String type, String date, String controlId) {
		// Fills MSH-7 with the date, MSH-9 with the type and MSH-10 with the control id, and adds
		// a PID segment after it.
		return "MSH|^~\\&|APP|FAC|||" + date + "||" + type + "|" + controlId + "|P|2.5\rPID|1";
	}

	static List<String> controlIds(Document document) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < document.getMessagesCount(); i++) {
			ids.add(document.getMessage(i).getControlId());
		}
		return ids;
	}

	@Test
	void sortsMessagesByTheChosenHeaderValueAndOrder() {
		Document document = new Document(Arrays.asList(
				message("ORU^R01", "20240101120000+0100", "10"),
				message("ADT^A01", "20240101113000+0000", "9"),
				message("ADT^A01", "", "A7"),
				message("ACK", "20231231", "2")));

		MessageSorter.sort(document, new Parameters(SortBy.CONTROL_ID, SortOrder.ASCENDING));
		// Numeric ids sort as numbers, so 9 comes before 10, and the non-numeric A7 comes after
		// them.
		assertEquals(Arrays.asList("2", "9", "10", "A7"), controlIds(document));

		// Equal names keep their order; descending reverses the whole list.
		MessageSorter.sort(document, new Parameters(SortBy.NAME, SortOrder.DESCENDING));
		// ORU comes before the two ADT messages, which come before ACK. The two ADT messages stay
		// as 9 then A7, the order the previous sort left.
		assertEquals(Arrays.asList("10", "9", "A7", "2"), controlIds(document));

		// Dates compare as points in time: 12:00+01:00 is before 11:30 UTC; no date comes first.
		MessageSorter.sort(document, new Parameters(SortBy.DATE, SortOrder.ASCENDING));
		// Message 10 at 12:00+0100 is 11:00 UTC, which is before message 9 at 11:30+0000. Message
		// 2 holds only a day, one earlier than both, and A7 has no date at all.
		assertEquals(Arrays.asList("A7", "2", "10", "9"), controlIds(document));

		// A single undo reverts only the most recent sort.
		document.undo();
		assertEquals(Arrays.asList("10", "9", "A7", "2"), controlIds(document));
	}
}
