/*
 * Resolves every on-disk location the program uses: a per-user data folder under the home
 * directory, a config folder inside it with fixed profile and settings file names, and a relative
 * root folder for bundled resources. The profile file paths are computed once, when the single
 * instance is built. The folder getters build new File objects on each call.
 */
package com.eldera.sevenedit.misc;

import java.io.File;

public class Files {

	/**
	 * Field initializers run during construction and call getConfigFolder, so these paths reflect
	 * the home folder as it was at that moment.
	 */
	File validatorProfilesFile = new File(getConfigFolder(), "validator-profiles.xml");
	File watchProfilesFile = new File(getConfigFolder(), "watch-profiles.xml");
	File senderProfilesFile = new File(getConfigFolder(), "sender-profiles.xml");
	File receiverProfilesFile = new File(getConfigFolder(), "receiver-profiles.xml");
	File segmentDelimiterProfileFile = new File(getConfigFolder(), "sgm-delims-profiles.cfg");
	File messageFramingProfileFile = new File(getConfigFolder(), "msg-framing-profiles.cfg");
	File dataDelimitersProfileFile = new File(getConfigFolder(), "data-delim-profiles.cfg");
	File contentFiltersFile = new File(getConfigFolder(), "content-filters.xml");
	File fileImportProfilesFile = new File(getConfigFolder(), "import-file-profiles.xml");
	File fileExportProfilesFile = new File(getConfigFolder(), "export-file-profiles.xml");
	File recentSearchesFile = new File(getConfigFolder(), "recent-quick-searches.txt");
	
	static Files instance;
	
	private Files() {
	}
	
	public static Files getInstance() {
		if (instance == null) {
			instance = new Files();
		}
		return instance;
	}
	
	public File getUserHomeFolder() {
		String userProfile = System.getenv("USERPROFILE");
		if (userProfile != null) {
			return new File(userProfile);
		}
		return new File(System.getProperty("user.home"));
	}
	
	public File getConfigFolder() {
		return new File(getDataFolder(), "config");
	}
	
	public File getRootFolder() {
		// A relative path, so it depends on the working directory of the process.
		return new File("./");
	}
	
	public File getDataFolder() {
		// The same AppData subpath is used on every platform, including when the home folder comes
		// from user.home.
		return new File(getUserHomeFolder(), "AppData/Local/7edit/2x");
	}

	public File getLayoutFile() {
		return new File(getDataFolder(), "layout.bin");
	}

	public File getBarLayoutFile() {
		return new File(getDataFolder(), "bar-layout.bin");
	}

	public File getValidatorProfilesFile() {
		return validatorProfilesFile;
	}
	
	public File getWatchProfilesFile() {
		return watchProfilesFile;
	}
	
	public File getSenderProfilesFile() {
		return senderProfilesFile;
	}
	
	public File getReceiverProfilesFile() {
		return receiverProfilesFile;
	}
	
	public File getSegmentDelimiterProfileFile() {
		return segmentDelimiterProfileFile;
	}
	
	public File getMessageFramingProfileFile() {
		return messageFramingProfileFile;
	}

	public File getDataDelimitersProfileFile() {
		return dataDelimitersProfileFile;
	}

	public File getContentFiltersFile() {
		return contentFiltersFile;
	}
	
	public File getFileImportProfilesFile() {
		return fileImportProfilesFile;
	}
	
	public File getFileExportProfilesFile() {
		return fileExportProfilesFile;
	}
	
	public File getRecentSearchesFile() {
		return recentSearchesFile;
	}

}
