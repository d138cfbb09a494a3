/*
 * Writes an overview of watch values to XML, one column per watch, and checks that the header row
 * carries the watch names and that each message gives one row.
 */
package com.eldera.sevenedit.view.frames.watch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OverviewDataTest {

	@Test
	void overviewIsSavedAsXmlWithAHeaderRowAndOneRowPerMessage(@TempDir File folder) throws Exception {
		WatchList list = new WatchList("Default");
		list.add(new WatchListItem("/MSH/10", "Control ID"));
		list.add(new WatchListItem("/PID/5", "Name"));
		// the second message has no PID-5
		OverviewData data = new OverviewData(list, new String[][] { { "MSG1", "SMITH^ANNA" }, { "MSG2", null } });
		File file = new File(folder, "Default.xml");
		data.writeXML(file, true);

		// Lines are trimmed and only those that start with a row element are kept, so indentation
		// and enclosing elements do not matter; this needs each row on its own line.
		List<String> rows = Files.readAllLines(file.toPath()).stream().map(String::trim)
				.filter(l -> l.startsWith("<row ")).collect(Collectors.toList());
		assertEquals(List.of("<row c1=\"Control ID\" c2=\"Name\"></row>", "<row c1=\"MSG1\" c2=\"SMITH^ANNA\"></row>",
				"<row c1=\"MSG2\" c2=\"\"></row>"), rows);
	}
}
