/*
 * Clicks the four navigation buttons of the toolbar on an opened sample file of three messages and
 * checks the active document's current message index after each click.
 */
package com.eldera.sevenedit.view.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageNavigationToolbarTest {

	/** The four buttons go to the next, last, previous and first message of the active document. */
	@Test
	void buttonsMoveBetweenTheMessagesOfTheActiveDocument(@TempDir File dir) throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			App app = App.getInstance();
			View view = app.getView();
			File file = new File(dir, "three.hl7");
			Files.copy(Paths.get("samples/ADT_A01.hl7"), file.toPath());
			app.getController().openFile(file);
			Document document = view.getActiveDocument();
			try {
				MessageNavigationToolbar toolbar = view.getMessageNavigationToolbar();
				// The buttons are taken by position: first, previous, next, last; the casts and
				// checks depend on that order.
				AbstractButton first = (AbstractButton) toolbar.getComponent(0);
				AbstractButton previous = (AbstractButton) toolbar.getComponent(1);
				AbstractButton next = (AbstractButton) toolbar.getComponent(2);
				AbstractButton last = (AbstractButton) toolbar.getComponent(3);

				// The document starts at message index 0; indices are zero-based, so the last of
				// three messages is index 2.
				next.doClick();
				assertEquals(1, document.getCurrentMessageIndex());
				last.doClick();
				assertEquals(2, document.getCurrentMessageIndex());
				previous.doClick();
				assertEquals(1, document.getCurrentMessageIndex());
				first.doClick();
				assertEquals(0, document.getCurrentMessageIndex());
			} finally {
				app.getController().close(document);
			}
		}
	}
}
