package com.eldera.sevenedit.view.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.DocumentMerger;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DocumentTest {

	static final String A = "MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1||11||DOE^JOHN";
	static final String B = "MSH|^~\\&|A|B|C|D|20240101||ADT^A08|2|P|2.5\nPID|1||22||ROE^JANE";

	/**
	 * Current Message > Change > Delimiters rewrites the message with the new characters and undo
	 * brings the old text back; Current Message > Remove takes the message out, undo restores it.
	 */
	@Test
	void currentMessageDelimitersChangeAndRemoveAreUndoable() {
		Document document = new Document(Arrays.asList(A, B));
		document.setCurrentMessage(1);

		document.changeMessageDelimiters(1, new Delimiters('|', '$', '~', '\\', '&'));
		assertEquals("MSH|$~\\&|A|B|C|D|20240101||ADT$A08|2|P|2.5\nPID|1||22||ROE$JANE", document.getMessage(1).getText());
		document.getUndoManager().undo();
		assertEquals(B, document.getMessage(1).getText());

		document.removeMessage(document.getCurrentMessageIndex());
		assertEquals(1, document.getMessagesCount());
		document.getUndoManager().undo();
		assertEquals(Arrays.asList(A, B), Arrays.asList(document.getMessage(0).getText(), document.getMessage(1).getText()));
	}

	/**
	 * Document > Merge gives a new document with the messages of the chosen documents in order,
	 * leaving them as they were.
	 */
	@Test
	void mergeCopiesTheMessagesOfTheChosenDocumentsInOrder() {
		Document first = new Document(Arrays.asList(A));
		first.setSegmentDelimiter("\n");
		Document second = new Document(Arrays.asList(B, A));

		Document merged = DocumentMerger.merge(Arrays.asList(first, second));

		assertEquals(3, merged.getMessagesCount());
		assertEquals(Arrays.asList(A, B, A), Arrays.asList(merged.getMessage(0).getText(), merged.getMessage(1).getText(), merged.getMessage(2).getText()));
		assertEquals("\n", merged.getSegmentDelimiter());
		assertEquals(1, first.getMessagesCount());
		assertEquals(2, second.getMessagesCount());
	}
}
