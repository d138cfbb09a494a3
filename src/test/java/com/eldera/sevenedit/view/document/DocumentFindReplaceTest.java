package com.eldera.sevenedit.view.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.view.document.util.FindTextParameter;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DocumentFindReplaceTest {

	/**
	 * HOSP lies at the same offset in A and B, so one offset checks the match in either message.
	 */
	static final String A = "MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1||11^^^HOSP||DOE^JOHN";
	static final String B = "MSH|^~\\&|A|B|C|D|20240101||ADT^A08|2|P|2.5\nPID|1||22^^^HOSP||ROE^JANE";

	/**
	 * Find Next over all messages moves from a match in one message to the next message and wraps
	 * back to the first; Find Previous goes back.
	 */
	@Test
	void findNextAndPreviousStepThroughAllMessages() {
		Document document = new Document(Arrays.asList(A, B));
		// The lowercase "hosp" finds "HOSP", so this search ignores case.
		FindTextParameter param = new FindTextParameter("hosp", false, true, FindTextParameter.SCOPE_DOCUMENT);
		int offset = A.indexOf("HOSP");

		assertTrue(document.findNext(param));
		assertEquals(Arrays.asList(0, offset), Arrays.asList(document.getCurrentMessageIndex(), document.getSelection().getOffset()));
		assertTrue(document.findNext(param));
		assertEquals(Arrays.asList(1, offset), Arrays.asList(document.getCurrentMessageIndex(), document.getSelection().getOffset()));
		// Past the match in the last message, Find Next wraps to message 0.
		assertTrue(document.findNext(param));
		assertEquals(0, document.getCurrentMessageIndex());
		// From message 0, Find Previous wraps back to the last message.
		assertTrue(document.findPrevious(param));
		assertEquals(1, document.getCurrentMessageIndex());
	}

	/**
	 * Find Previous in the current message only wraps within that message and never moves to
	 * another one.
	 */
	@Test
	void findPreviousInCurrentMessageStaysInIt() {
		Document document = new Document(Arrays.asList(A, B));
		document.setCurrentMessage(1);
		FindTextParameter param = new FindTextParameter("hosp", false, true, FindTextParameter.SCOPE_MESSAGE);

		// Message 0 also matches, but the search stays in message 1.
		assertTrue(document.findPrevious(param));
		assertEquals(Arrays.asList(1, B.indexOf("HOSP")), Arrays.asList(document.getCurrentMessageIndex(), document.getSelection().getOffset()));
	}

	/**
	 * Replace All over all messages replaces every match, reports the count, and one Undo brings
	 * every message back.
	 */
	@Test
	void replaceAllInAllMessagesIsUndoneAtOnce() {
		Document document = new Document(Arrays.asList(A, B));

		// Returns the number of replacements, one in each message.
		assertEquals(2, document.replaceAll("HOSP", "CLIN", true, true, true));
		assertEquals(A.replace("HOSP", "CLIN"), document.getMessage(0).getText());
		assertEquals(B.replace("HOSP", "CLIN"), document.getMessage(1).getText());

		// A single undo reverts both messages.
		document.undo();
		assertEquals(Arrays.asList(A, B), Arrays.asList(document.getMessage(0).getText(), document.getMessage(1).getText()));
	}
}
