package com.eldera.sevenedit.tools.tbledit.view.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearchResult;
import com.eldera.sevenedit.tools.tbledit.model.search.TableItemSearcher;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableItemSearchFrameTest {

	@TempDir
	Path dir;

	@Test
	void searchOpenedFromTheEditorLooksThroughTheOpenTables() throws Exception {
		System.setProperty("user.home", dir.toString());
		TableFileFactory shipped = new TableFileFactory(new File("data/tables/tables.tbl"));
		List<Table> tables = new ArrayList<Table>();
		for (Integer num : shipped.getTableNumbers()) {
			tables.add(((Table) shipped.getTable(num)).copy());
		}
		TableEditorModel model = TableEditor.getInstance().getModel();
		model.setTables(tables);

		SwingUtilities.invokeAndWait(() -> TableEditor.getInstance().getController().tableItemSearch());
		TableItemSearchFrame frame = null;
		for (Window window : Window.getWindows()) {
			if (window instanceof TableItemSearchFrame && window.isVisible()) frame = (TableItemSearchFrame) window;
		}
		assertNotNull(frame);
		try {
			List<TableItemSearchResult> found = TableItemSearcher.search(frame.tables, "", "female");
			assertEquals(1, found.size());
			assertEquals(1, found.get(0).getTable().getNumber());
			assertEquals("F", found.get(0).getTable().getItem(found.get(0).getItemIndex()).getValue());
		} finally {
			frame.dispose();
		}
	}
}
