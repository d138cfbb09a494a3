package com.eldera.sevenedit.controller.quickfind;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the recent quick-find searches, one search a line, newest first, in UTF-8.
 */
public class RecentSearchesListHelper {

	/**
	 * A missing file gives an empty list; blank lines are skipped. The list may be changed.
	 */
	public static List<String> read(File file) throws Exception {
		ArrayList<String> searches = new ArrayList<String>();
		if (!file.exists()) {
			return searches;
		}
		// Lines are not trimmed, so a line of spaces counts as a search. Bytes that are not valid
		// UTF-8 make this throw.
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.length() > 0) {
				searches.add(line);
			}
		}
		return searches;
	}

	/**
	 * Creates the file's folder when it is missing.
	 */
	public static void save(File file, List<String> searches) throws Exception {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Replaces any existing file and ends each search with a line separator.
		Files.write(file.toPath(), searches, StandardCharsets.UTF_8);
	}
}
