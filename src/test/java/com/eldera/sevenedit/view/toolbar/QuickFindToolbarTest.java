/*
 * Checks that the quick find options menu and the shared QuickFindModel follow each other in both
 * directions, and that picking a recent search selects the next match in the active document. The
 * model's original flags are restored in finally.
 */
package com.eldera.sevenedit.view.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.model.quickfind.QuickFindModel;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuickFindToolbarTest {

	/**
	 * The options menu switches case sensitivity and wrapping of the quick find, and a search
	 * picked from it selects the next match in the editor.
	 */
	@Test
	void optionsSetTheQuickFindAndASearchSelectsTheMatch(@TempDir File dir) throws Exception {
		try (ScratchHome home = new ScratchHome()) {
			App app = App.getInstance();
			View view = app.getView();
			QuickFindModel model = view.getModel().getQuickFindModel();
			File file = new File(dir, "find.hl7");
			Files.copy(Paths.get("samples/ADT_A01.hl7"), file.toPath());
			app.getController().openFile(file);
			Document document = view.getActiveDocument();
			QuickFindToolbar toolbar = view.getQuickFindToolbar();
			// The model belongs to the view and outlives the test, so its flags are saved here and
			// restored in finally.
			boolean caseSensitive = model.isCaseSensitive();
			boolean wrap = model.isWrapSearch();
			try {
				// A click on a menu item flips the matching model flag.
				toolbar.getCaseSensitiveMenuItem().doClick();
				assertEquals(!caseSensitive, model.isCaseSensitive());
				toolbar.getWrapSearchMenuItem().doClick();
				assertEquals(!wrap, model.isWrapSearch());
				// The other direction: changing the model updates the menu item's selected state.
				model.setCaseSensitive(false);
				assertFalse(toolbar.getCaseSensitiveMenuItem().isSelected());

				// Case sensitivity is now off, so "smith" matches "SMITH"; the selection spans its
				// five characters.
				toolbar.createRecentSearchMenuItem("smith").doClick();
				String text = document.getCurrentMessage().getText();
				int at = text.indexOf("SMITH");
				assertEquals(at, document.getSelection().getOffset());
				assertEquals(at + 5, document.getSelection().getEndOffset());
			} finally {
				model.setCaseSensitive(caseSensitive);
				model.setWrapSearch(wrap);
				app.getController().close(document);
			}
		}
	}
}
