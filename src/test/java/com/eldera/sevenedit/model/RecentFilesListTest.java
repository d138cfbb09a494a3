package com.eldera.sevenedit.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecentFilesListTest {

	/**
	 * File > Recent Files lists the last nine files opened, newest first, a file opened again moves
	 * to the top, the list survives a restart, and files gone from disk are dropped from it.
	 */
	@Test
	void recentFilesKeepTheNineLastOpenedNewestFirst(@TempDir File dir) throws Exception {
		File listFile = new File(dir, "config/recent-files.txt");
		RecentFilesList list = new RecentFilesList(listFile);
		// Ten files for a list of nine, so 1.hl7 drops off; adding 5.hl7 again moves it to the top
		// without a duplicate.
		for (int i = 1; i <= 10; i++) {
			File f = new File(dir, i + ".hl7");
			f.createNewFile();
			list.addFile(f.getPath());
		}
		list.addFile(new File(dir, "5.hl7").getPath());

		// A new list read from listFile shows the entries were saved.
		RecentFilesList reloaded = new RecentFilesList(listFile);
		// Removed after the reload, so only cleanup can drop it, leaving eight.
		new File(dir, "9.hl7").delete();
		reloaded.cleanup();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < reloaded.getFilesCount(); i++) {
			names.add(new File(reloaded.getFileName(i)).getName());
		}
		assertEquals(Arrays.asList("5.hl7", "10.hl7", "8.hl7", "7.hl7", "6.hl7", "4.hl7", "3.hl7", "2.hl7"), names);
	}
}
