/*
 * Runs an element search for PID-5 over two messages with a version 2.5 schema. It then checks
 * that SearchController.writeExcel saves the results as an .xls workbook, read back with the jxl
 * library. The schema supplies the element label written to the sheet.
 */
package com.eldera.sevenedit.view.frames.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.search.model.ElementSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.ElementSearcher;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchControllerTest {

	@Test
	void elementResultsAreSavedAsASpreadsheet(@TempDir File dir) throws Exception {
		Document document = new Document(Arrays.asList(
				"MSH|^~\\&|A|B|C|D|20230105||ADT^A01^ADT_A01|C1|P|2.5\rEVN|A01\rPID|1||111||DOE^JOHN",
				"MSH|^~\\&|A|B|C|D|20230106||ADT^A01^ADT_A01|C2|P|2.5\rEVN|A01\rPID|1||222||ROE^JANE"));
		ElementSearchQuery query = new ElementSearchQuery();
		query.setName("PID-5");
		ElementSearcher searcher = new ElementSearcher(document);
		searcher.setSchema(new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", ""));
		searcher.search(query);
		File file = new File(dir, "results.xls");

		SearchController.writeExcel(searcher.getSearchResults(), file);

		Workbook workbook = Workbook.getWorkbook(file);
		Sheet sheet = workbook.getSheet(0);
		// There is one header row and then one row per result: the two PID-5 fields give three
		// rows.
		assertEquals(3, sheet.getRows());
		// Column 2 holds the field value, under a "Value" header.
		assertEquals("Value", sheet.getCell(2, 0).getContents());
		// Column 1 holds the element label, built as "[name] description (data type)".
		assertEquals("[PID-5] Patient Name (XPN)", sheet.getCell(1, 1).getContents());
		assertEquals("ROE^JANE", sheet.getCell(2, 2).getContents());
		// Closing the workbook releases what jxl holds for the file before the temporary folder is
		// deleted.
		workbook.close();
	}
}
