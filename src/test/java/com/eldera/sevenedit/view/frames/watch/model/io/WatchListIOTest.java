/*
 * Covers the two watch list file formats: the single list export written and read by the static
 * WatchListWriter2 and WatchListReader2, and the file holding all lists written and read by
 * WatchListWriter and WatchListReader instances. Each format must read back what it wrote and
 * refuse the other's files.
 */
package com.eldera.sevenedit.view.frames.watch.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatchListIOTest {

	@Test
	void exportedListImportsBackWithItsNameAndWatches(@TempDir File folder) throws Exception {
		WatchList list = new WatchList("Patients");
		// The third argument sets a column width of 150, which the export drops, as the check
		// below shows.
		list.add(new WatchListItem("/PID/5", "Name", 150));
		list.add(new WatchListItem("/MSH/10", "Control ID"));
		File file = new File(folder, "Patients.wl");
		WatchListWriter2.write(list, file);

		WatchList imported = WatchListReader2.read(file);
		assertEquals("Patients", imported.getName());
		assertEquals(2, imported.getItemsCount());
		assertEquals("/PID/5", imported.getItem(0).getPath());
		assertEquals("Name", imported.getItem(0).getName());
		// a list file keeps no column widths
		assertEquals(80, imported.getItem(0).getColWidth());

		// a file of another kind is refused
		File other = new File(folder, "other.wl");
		// A well-formed XML file whose root is rows, not a watch list, must be refused.
		Files.write(other.toPath(), "<rows><row name='a' value='b'/></rows>".getBytes("UTF-8"));
		assertThrows(RuntimeException.class, () -> WatchListReader2.read(other));
	}

	@Test
	void savedListsReadBackWithColumnWidthsAndForeignFilesAreRefused() {
		WatchList first = new WatchList("Default");
		first.add(new WatchListItem("/MSH/9", "Type", 152));
		WatchList second = new WatchList("Empty");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The second list has no watches and must still be written and read back, in its original
		// position.
		new WatchListWriter().write(List.of(first, second), os);

		WatchListReader reader = new WatchListReader();
		reader.read(new ByteArrayInputStream(os.toByteArray()));
		List<WatchList> lists = reader.getProfiles();
		assertEquals(2, lists.size());
		assertEquals("Empty", lists.get(1).getName());
		// Unlike the export, this file keeps the column width.
		assertEquals(152, lists.get(0).getItem(0).getColWidth());

		// an exported single list is no profiles file
		assertThrows(RuntimeException.class, () -> new WatchListReader()
				.read(new ByteArrayInputStream("<watch-list version='1.0' name='x'/>".getBytes())));
	}
}
