package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.util.file.FileHelper;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies the settings of older versions, kept in the "config" folder under the root folder, into
 * the user's data folder. A file already in the data folder is left as it is.
 */
public class MigrationHelper {
	private static Logger log = Logger.getGlobal();

	public void execute() {
		File oldFolder = new File(Files.getInstance().getRootFolder(), "config");
		File[] oldFiles = oldFolder.listFiles();
		// listFiles gives null when the folder is missing or not a folder; then there is nothing
		// to migrate.
		if (oldFiles == null) {
			return;
		}
		File newFolder = Files.getInstance().getConfigFolder();
		for (File oldFile : oldFiles) {
			File newFile = new File(newFolder, oldFile.getName());
			// Subfolders are skipped. An existing file wins, so running again changes nothing.
			if (!oldFile.isFile() || newFile.exists()) {
				continue;
			}
			try {
				newFolder.mkdirs();
				FileHelper.copyFile(oldFile, newFile);
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error migrating " + oldFile.getAbsolutePath(), e);
			}
		}
	}
}
