package com.eldera.sevenedit.view.util.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and files with one of the given extensions, ignoring
 * case. An empty extension in the list, or a null extension, accepts every file.
 */
public class CustomFileFilter extends FileFilter {
	String[] extensions;
	String description;

	public CustomFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public CustomFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		// Folders are always accepted so the user can navigate into them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String ext : extensions) {
			// Matches the ".ext" suffix only. For example, "txt" accepts "a.TXT" but not "atxt".
			if (ext == null || ext.length() == 0 || name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
