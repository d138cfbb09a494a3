/*
 * Opens two sample HL7 files through the application's controller and checks the tab behaviour:
 * the window title names the active document, and the tab pane's Close Other action leaves only
 * that document open. The shared App instance is used under a ScratchHome that try-with-resources
 * closes. Every document still open is closed in the finally block, so the application is left
 * with none even when an assertion fails.
 */
package com.eldera.sevenedit.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentTabbedPaneTest {

	/**
	 * Switching tabs makes that document the active one, named in the window title, and Close
	 * Other from the tab menu leaves only the active document open.
	 */
	@Test
	void switchingTabsAndCloseOther(@TempDir File dir) throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			App app = App.getInstance();
			View view = app.getView();
			File first = new File(dir, "first.hl7");
			File second = new File(dir, "second.hl7");
			// The samples are copied into the temporary folder so the test opens and closes files
			// it owns, not the samples themselves.
			Files.copy(Paths.get("samples/ADT_A01.hl7"), first.toPath());
			Files.copy(Paths.get("samples/ORU_R01.hl7"), second.toPath());
			app.getController().openFiles(new File[] { first, second });
			Document firstDocument = view.getDocumentByFileName(first.getAbsolutePath());
			try {
				// With both files opened in one call, the last one in the array is expected to be
				// active at first.
				assertTrue(view.getTitle().endsWith(" - " + second.getAbsolutePath()), view.getTitle());
				view.setActiveDocument(firstDocument);
				assertEquals(firstDocument, view.getActiveDocument());
				assertTrue(view.getTitle().endsWith(" - " + first.getAbsolutePath()), view.getTitle());

				// doClick runs the menu item's action as a user click would, acting on the active
				// document set just above.
				view.getDocumentTabPane().getCloseOther().doClick();
				assertEquals(List.of(firstDocument), view.getDocuments());
			} finally {
				for (Document document : view.getDocuments()) {
					app.getController().close(document);
				}
			}
		}
	}
}
