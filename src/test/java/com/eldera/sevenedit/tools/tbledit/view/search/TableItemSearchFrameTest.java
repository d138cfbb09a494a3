/*
 * Checks that the item search opened from the table editor looks through the tables the editor has
 * open. The editor's model gets one copy of table 1, and the search is opened through the
 * controller on the event thread. The visible TableItemSearchFrame is then picked out of all
 * windows, and its tables field is passed to TableItemSearcher.search directly.
 */
package com.eldera.sevenedit.tools.tbledit.view.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearchResult;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearcher;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TableItemSearchFrameTest {

	ScratchHome home = new ScratchHome();

	@AfterEach
	void restoreHome() {
		home.close();
	}

	@Test
	void searchOpenedFromTheEditorLooksThroughTheOpenTables() throws Exception {
		Table sex = ((Table) new TableFileFactory(new File("data/tables/tables.tbl")).getTable(1)).copy();
		TableEditor.getInstance().getModel().setTables(new ArrayList<Table>(List.of(sex)));

		// The window scan right after this call relies on the frame already being visible once
		// invokeAndWait returns, since nothing polls for it.
		SwingUtilities.invokeAndWait(() -> TableEditor.getInstance().getController().tableItemSearch());
		TableItemSearchFrame frame = null;
		for (Window window : Window.getWindows()) {
			// If several search frames are visible, the last one in Window.getWindows order is
			// kept.
			if (window instanceof TableItemSearchFrame && window.isVisible()) frame = (TableItemSearchFrame) window;
		}
		assertNotNull(frame);
		try {
			List<TableItemSearchResult> found = TableItemSearcher.search(frame.tables, "", "female");
			assertEquals(1, found.size());
			// assertSame, not assertEquals, because the frame must search the very table object
			// the editor holds.
			assertSame(sex, found.get(0).getTable());
			assertEquals("F", sex.getItem(found.get(0).getItemIndex()).getValue());
		} finally {
			// Disposing in finally keeps a failed assertion from leaving the frame open.
			frame.dispose();
		}
	}
}
