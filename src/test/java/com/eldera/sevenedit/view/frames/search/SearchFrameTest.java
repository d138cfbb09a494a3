/*
 * Checks two pieces of SearchFrame wiring, both on the event thread. The message status label
 * follows the number of results set and cleared. F5 in the element results table is bound to the
 * frame's searchElementAgain action.
 */
package com.eldera.sevenedit.view.frames.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.search.model.MessageSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.MessageSearcher;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SearchFrameTest {

	@Test
	void theMessageCountFollowsTheResults() throws Exception {
		Document document = new Document(Arrays.asList(
				"MSH|^~\\&|A|B|C|D|20230105||ADT^A01^ADT_A01|C1|P|2.5\rPID|1",
				"MSH|^~\\&|A|B|C|D|20230106||ORU^R01^ORU_R01|C2|P|2.5\rPID|1",
				"MSH|^~\\&|A|B|C|D|20230107||ADT^A01^ADT_A01|C3|P|2.5\rPID|1"));
		MessageSearchQuery query = new MessageSearchQuery();
		// Two of the three messages, C1 and C3, carry ADT_A01 in MSH-9, so the label is expected
		// to read 2.
		query.setName("ADT_A01");
		MessageSearcher searcher = new MessageSearcher(document);
		searcher.search(query);
		// The frame is built and read on the event thread, and asserts that fail inside
		// invokeAndWait come back to the test wrapped in an exception.
		SwingUtilities.invokeAndWait(() -> {
			SearchFrame frame = new SearchFrame(null);
			frame.setMessageSearchResults(searcher.getSearchResults());
			assertEquals("Messages: 2", frame.messageSearchStatusLabel.getText());
			frame.clearMessageSearchResults();
			assertEquals("Messages: 0", frame.messageSearchStatusLabel.getText());
		});
	}

	@Test
	void f5InTheElementResultsSearchesAgain() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SearchFrame frame = new SearchFrame(null);
			ElementSearchResultsTable table = frame.getElementSearchTable();
			// Finds the key the input map gives plain F5 (no modifiers). assertSame then checks
			// that the action map turns that key into the very same action instance.
			Object key = table.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			assertSame(frame.getActions().searchElementAgain, table.getActionMap().get(key));
		});
	}
}
