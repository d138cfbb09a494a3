/*
 * Checks that the element properties frame names the field under the caret once it listens to a
 * document. The document gets a version 2.5 schema loaded from the binary definition and table
 * files, so that PID-8 can be given its name.
 */
package com.eldera.sevenedit.view.frames.element;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ElementPropertiesFrameTest {

	@Test
	void propertiesFollowTheCaret() throws Exception {
		Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
		String text = "MSH|^~\\&|A|B|C|D|20240101||ADT^A01^ADT_A01|X1|P|2.5\nEVN|A01|20240101\n"
				+ "PID|1||123||DOE^JOHN||19800101|F\nPV1|1|I";
		ElementPropertiesFrame frame = new ElementPropertiesFrame(null);
		Document document = new Document(text);
		document.setSchema(schema);
		// The field is set and the listener added on the event thread, the same thread on which
		// the caret move below fires its events.
		SwingUtilities.invokeAndWait(() -> {
			frame.document = document;
			document.addListener(frame.documentListener);
		});
		SwingUtilities.invokeAndWait(() -> {
			// the caret moves onto PID-8 (administrative sex)
			document.getEditor().setCaretPosition(text.indexOf("|F\n") + 1);
		});
		// This empty task is queued after the caret move, so waiting for it lets any work the move
		// queued on the event thread run before the pane's text is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		String shown = frame.propertiesPane.getText();
		assertTrue(shown.contains("PID-8") && shown.contains("Administrative Sex"), shown);
	}
}
