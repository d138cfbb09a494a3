/*
 * Writes two tables with TableFormatWriter and reads them back with TableFileFactory. The first
 * test checks table numbers, names, values in insertion order, item descriptions, the type, and
 * null for a number that was never added. The second checks that a short text file is refused with
 * UnknownTableFileFormat.
 */
package com.eldera.sevenedit.db.tables.io.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableFactory;
import com.eldera.sevenedit.db.tables.TableItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class TableFileFactoryTest {

	@Test
	void savedTablesReadBack() throws Exception {
		TableFactory factory = new TableFactory();
		// The third argument is read back as the table type; table 104 is created with 2 and
		// checked for it.
		Table sex = new Table(1, "Administrative Sex", 1);
		sex.addItem(new TableItem("F", "Female"));
		sex.addItem(new TableItem("M", "Male"));
		factory.addTable(sex);
		factory.addTable(new Table(104, "Version ID", 2));
		File file = Files.createTempFile("tables", ".tbl").toFile();
		file.deleteOnExit();
		try (OutputStream os = new FileOutputStream(file)) {
			new TableFormatWriter().write(factory, os);
		}

		TableFileFactory read = new TableFileFactory(file);

		assertEquals(List.of(1, 104), read.getTableNumbers());
		ITable table = read.getTable(1);
		assertEquals("Administrative Sex", read.getTableName(1));
		assertEquals(List.of("F", "M"), table.getValues());
		assertEquals("Male", table.getItem(1).getDescription());
		assertEquals(2, read.getTable(104).getType());
		// Table 2 was never added, and asking for it is expected to return null rather than throw.
		assertNull(read.getTable(2));
	}

	@Test
	void otherFilesAreRefused() throws Exception {
		File file = Files.createTempFile("tables", ".tbl").toFile();
		file.deleteOnExit();
		// A few bytes of text that are not a table file must be refused when the factory is
		// constructed.
		Files.writeString(file.toPath(), "HL7DF");
		assertThrows(UnknownTableFileFormat.class, () -> new TableFileFactory(file));
	}
}
