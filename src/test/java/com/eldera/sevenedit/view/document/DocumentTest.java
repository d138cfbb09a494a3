package com.eldera.sevenedit.view.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.DocumentMerger;
import com.eldera.sevenedit.view.document.model.edit.ReplaceTextEdit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
	 * Current Message > Change > Version, Type and Encoding rewrite MSH and keep its encoding
	 * characters as they stand, here with the truncation character of HL7 2.7.
	 */
	@Test
	void currentMessageChangesKeepTheEncodingCharacters() {
		Document document = new Document("MSH|^~\\&#|A|B|C|D|20240101||ADT^A01|1|P|2.7||||||8859/1\nPID|1||11||DOE^JOHN");

		document.changeMessageVersion(0, "2.8");
		document.changeMessageName(0, "ADT_A08");
		document.changeMessageEncodingEdit(0, "UNICODE UTF-8");

		assertEquals("MSH|^~\\&#|A|B|C|D|20240101||ADT^A08|1|P|2.8||||||UNICODE UTF-8\nPID|1||11||DOE^JOHN", document.getMessage(0).getText());
	}

	/**
	 * Changing the subcomponent delimiter keeps the subcomponents of a field that has no
	 * components, writing them with the new character.
	 */
	@Test
	void changedSubcomponentDelimiterSplitsAFieldWithoutComponents() {
		Document document = new Document(Arrays.asList("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1||11&22"));

		document.changeMessageDelimiters(0, new Delimiters('|', '^', '~', '\\', '#'));
		assertEquals("MSH|^~\\#|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1||11#22", document.getMessage(0).getText());
	}

	/**
	 * A new escape character keeps a backslash that the data holds as text (written \E\) a
	 * backslash, while a line break sequence takes the new character.
	 */
	@Test
	void changedEscapeCharacterKeepsAnEscapedBackslash() {
		Document document = new Document(Arrays.asList("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nOBX|1|FT|||C:\\E\\TEMP\\.br\\X"));

		document.changeMessageDelimiters(0, new Delimiters('|', '^', '~', '#', '&'));
		assertEquals("MSH|^~#&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nOBX|1|FT|||C:\\TEMP#.br#X", document.getMessage(0).getText());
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

	/**
	 * The undo history holds the last 500 edits: after 510 removals and undoing all it can, the
	 * last 500 removals are back and the 10 oldest stay removed, with no message restored twice.
	 */
	@Test
	void undoStopsAtTheOldestEditTheHistoryStillHolds() {
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < 600; i++) {
			messages.add("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|" + i + "|P|2.5");
		}
		Document document = new Document(messages);
		for (int i = 0; i < 510; i++) {
			document.removeMessage(0);
		}
		while (document.getUndoManager().canUndo()) {
			document.getUndoManager().undo();
		}
		assertEquals(590, document.getMessagesCount());
		assertEquals(messages.get(10), document.getMessage(0).getText());
	}

	/**
	 * Typing that continues the edit before an undone one ends the redo: Redo then has nothing to
	 * do, rather than putting the undone text back into the changed message.
	 */
	@Test
	void typingMergedAfterUndoLeavesNothingToRedo() {
		Document document = new Document(A);
		Message message = document.getMessage(0);
		type(message, A.length(), "1");
		type(message, 0, "2");
		document.getUndoManager().undo();
		type(message, A.length() + 1, "3");

		document.getUndoManager().redo();
		assertEquals(A + "13", message.getText());
	}

	private static void type(Message message, int offs, String text) {
		message.replaceText(offs, 0, text);
		ReplaceTextEdit edit = new ReplaceTextEdit(message, offs, 0, text, "");
		edit.setTyping(true);
		message.getDocument().getUndoManager().add(edit);
	}
}
