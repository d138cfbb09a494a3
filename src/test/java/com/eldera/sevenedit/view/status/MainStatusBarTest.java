/*
 * Opens a sample file and checks three items of the main status bar: the caret location, the
 * message number of the active document and the memory item, which follows the show.memory.usage
 * setting. The setting is cleared and the document closed in finally.
 */
package com.eldera.sevenedit.view.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainStatusBarTest {

	/**
	 * The status bar shows the caret as line:column and the current message as n/N of the active
	 * document, and the memory item only while Settings > Show memory usage is on.
	 */
	@Test
	void showsCaretMessageNumberAndMemoryWhenEnabled(@TempDir File dir) throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			App app = App.getInstance();
			View view = app.getView();
			MainStatusBar statusBar = view.getStatusbarPanel();
			File file = new File(dir, "status.hl7");
			// The test relies on the sample holding three messages, with "SMITH" in the third line
			// of the first one.
			Files.copy(Paths.get("samples/ADT_A01.hl7"), file.toPath());
			app.getController().openFile(file);
			Document document = view.getActiveDocument();
			try {
				String text = document.getCurrentMessage().getText();
				document.getEditor().setCaretPosition(text.indexOf("SMITH"));
				assertEquals("3:27", text(statusBar.getCaretLocationLabel()));
				// setCurrentMessage takes a zero-based index; the label counts from 1, so index 2
				// shows as 3/3.
				document.setCurrentMessage(2);
				assertEquals("3/3", text(statusBar.getMessageNumberLabel()));

				// Turning the setting on and off is checked right away, with no extra step,
				// against the item's visibility.
				app.getConfig().setBoolean("show.memory.usage", true);
				assertTrue(statusBar.memoryStatusBarItem.isVisible());
				app.getConfig().setBoolean("show.memory.usage", false);
				assertFalse(statusBar.memoryStatusBarItem.isVisible());
			} finally {
				// The setting is put back to null so later tests do not see it set either way.
				app.getConfig().setBoolean("show.memory.usage", null);
				app.getController().close(document);
			}
		}
	}

	/**
	 * The text of a status item is the text of its first child, a JLabel.
	 */
	private static String text(JPanel item) {
		return ((JLabel) item.getComponent(0)).getText();
	}
}
