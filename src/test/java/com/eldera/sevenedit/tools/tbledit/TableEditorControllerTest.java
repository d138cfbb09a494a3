package com.eldera.sevenedit.tools.tbledit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableEditorControllerTest {

	@TempDir
	Path dir;
	ScratchHome home = new ScratchHome();

	@AfterEach
	void restoreHome() {
		home.close();
	}

	@Test
	void tableItemAddedAndSaved() throws Exception {
		TableFileFactory shipped = new TableFileFactory(new File("data/tables/tables.tbl"));
		List<Table> tables = new ArrayList<Table>();
		for (Integer num : shipped.getTableNumbers()) {
			tables.add(((Table) shipped.getTable(num)).copy());
		}
		TableEditorModel model = TableEditor.getInstance().getModel();
		model.setTables(tables);
		Table sex = model.getTableByNumber(1);
		int count = sex.getItemsCount();
		sex.addItem(count, new TableItem("N", "Not applicable"));
		model.setModified(true);

		File saved = dir.resolve("edited.tbl").toFile();
		TableEditor.getInstance().getController().save(saved);

		assertFalse(model.isModified());
		assertEquals(saved.getAbsolutePath(), model.getFile().getAbsolutePath());
		TableFileFactory reread = new TableFileFactory(saved);
		assertEquals(shipped.getTableNumbers(), reread.getTableNumbers());
		ITable table = reread.getTable(1);
		assertEquals(count + 1, table.getItemsCount());
		assertEquals("N", table.getItem(count).getValue());
		assertEquals("Not applicable", table.getItem(count).getDescription());
		assertTrue(table.getValues().contains("F"));
	}
}
