/*
 * Seeds a fresh installation with defaults. It fills in missing selected-profile names in the
 * configuration, writes default data delimiter, sender, receiver, file import and file export
 * profile files, and copies a default watch list. Each file step first checks whether its target
 * exists and returns early, so files a user has edited are never overwritten and running create
 * again leaves existing data unchanged. Each file step catches and logs its own errors, so one
 * failure does not stop the others.
 */
package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.delim.data.io.DataDelimitersProfileWriter;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfile;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfileWriter;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfileWriter;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.view.frames.receiver.model.io.ReceiverProfileWriter;
import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
import com.eldera.sevenedit.view.frames.sender.model.io.SenderProfileWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DefaultProfileCreator {

	/**
	 * Config keys whose default is "Demo", the name given to the sender and receiver profiles
	 * created below.
	 */
	private static final String SELECTED_RECEIVER_PROFILE_NAME = "selected.receiver.profile.name";
	private static final String SELECTED_SENDER_PROFILE_NAME = "selected.sender.profile.name";
	private static final String TABLE_FILE = "table.file";
	private static final String DEFINITION_FILE = "definition.file";
	
	App application;
	
	public DefaultProfileCreator(App app) {
		this.application = app;
	}
	
	/**
	 * Only failures that escape a step, such as one from the configuration update, reach this
	 * catch and are rethrown unchecked.
	 */
	public void create() {
		try {
			restoreMainConfiguration();
			restoreDefaultDataDelimitersProfiles();
			
			restoreDefaultSenderProfile();
			restoreDefaultReceiverProfile();
			restoreDefaultWatchList();
			restoreDefaultFileImportProfiles();
			restoreDefaultFileExportProfiles();
		} catch (Exception e) {
			throw new RuntimeException("Error creating default configurations.", e);
		}
	}

	/**
	 * Sets each selected name only when the key has no value, so a choice the user made is kept.
	 */
	private void restoreMainConfiguration() {
		IConfig config = application.getConfig();
		if (config.getString(SELECTED_SENDER_PROFILE_NAME, null) == null) {
			config.setString(SELECTED_SENDER_PROFILE_NAME, "Demo");
		}
		if (config.getString(SELECTED_RECEIVER_PROFILE_NAME, null) == null) {
			config.setString(SELECTED_RECEIVER_PROFILE_NAME, "Demo");
		}
	}
	
	@SuppressWarnings("resource")
	private void restoreDefaultDataDelimitersProfiles() {
		try {
			File file = application.getFiles().getDataDelimitersProfileFile();
			if ( file.exists() )
				return;
			// Creates the config folder when it is missing, since FileOutputStream does not create
			// parent directories.
			file.getParentFile().mkdirs();
			ArrayList<DataDelimitersProfile> ary = new ArrayList<DataDelimitersProfile>();
			// One profile named HL7 Default, built from a Delimiters instance created with its
			// no-argument constructor.
			ary.add(new DataDelimitersProfile("HL7 Default", new Delimiters()));
			FileOutputStream os = new FileOutputStream(file);
			DataDelimitersProfileWriter.write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}

	
	@SuppressWarnings("resource")
	private void restoreDefaultFileImportProfiles() {
		try {
			File file = application.getFiles().getFileImportProfilesFile();
			if (file.exists())
				return;
			file.getParentFile().mkdirs();
			ArrayList<FileImportProfile> ary = new ArrayList<FileImportProfile>();
			// Framing strings are passed as text: the Java literal "\\0x0B" holds one backslash
			// followed by 0x0B, so the characters stay in escape form here. The last argument is
			// null for every entry.
			ary.add(new FileImportProfile("HL7 Default (MLLP)", "US-ASCII", "\\0x0B", "\\0x1C\\0x0D", null));
			ary.add(new FileImportProfile("EGate Logfile", "US-ASCII", " <", ">\\0x0D", null));
			ary.add(new FileImportProfile("Pyxis Logfile", "US-ASCII", ">>", ">\\0x0D\\0x0A\\0x0D", null));
			// No start string is passed here, only an end string.
			ary.add(new FileImportProfile("Japanese Style", "US-ASCII", null, "\\0x1C\\0x0D", null));
			ary.add(new FileImportProfile("ASCII Codes", "US-ASCII", "<11>", "<28><13>", null));
			ary.add(new FileImportProfile("Historical Report", "US-ASCII", "#START|", "|#END", null));
			ary.add(new FileImportProfile("Cloverleaf", "US-ASCII", null, "\\0x0A", null));
			FileOutputStream os = new FileOutputStream(file);
			new FileImportProfileWriter().write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}		
	}

		
	@SuppressWarnings("resource")
	private void restoreDefaultFileExportProfiles() {
		try {
			File file = application.getFiles().getFileExportProfilesFile();
			if (file.exists())
				return;
			file.getParentFile().mkdirs();
			ArrayList<FileExportProfile> ary = new ArrayList<FileExportProfile>();
			// The seven export profiles repeat the import names, charsets and framing strings in
			// the same order.
			ary.add(new FileExportProfile("HL7 Default (MLLP)", "US-ASCII", "\\0x0B", "\\0x1C\\0x0D"));
			ary.add(new FileExportProfile("EGate Logfile", "US-ASCII", " <", ">\\0x0D"));
			ary.add(new FileExportProfile("Pyxis Logfile", "US-ASCII", ">>", ">\\0x0D\\0x0A\\0x0D"));
			ary.add(new FileExportProfile("Japanese Style", "US-ASCII", null, "\\0x1C\\0x0D"));
			ary.add(new FileExportProfile("ASCII Codes", "US-ASCII", "<11>", "<28><13>"));
			ary.add(new FileExportProfile("Historical Report", "US-ASCII", "#START|", "|#END"));
			ary.add(new FileExportProfile("Cloverleaf", "US-ASCII", null, "\\0x0A"));
			FileOutputStream os = new FileOutputStream(file);
			new FileExportProfileWriter().write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}			
	}
	
	private void restoreDefaultReceiverProfile() {
		try {
			File file = application.getFiles().getReceiverProfilesFile();
			if ( file.exists() )
				return;
			file.getParentFile().mkdirs();
			// A single receiver profile named Demo, matching the selected receiver name set in
			// restoreMainConfiguration.
			ReceiverProfile profile = new ReceiverProfile("Demo");
			ArrayList<ReceiverProfile> ary = new ArrayList<ReceiverProfile>();
			ary.add(profile);
			FileOutputStream os = new FileOutputStream(file);
			new ReceiverProfileWriter().write(ary, os);
			os.close();			
		} catch (Exception e) {
			application.getLog().logError("Error creating default receiver profile.", e);
		}
	}
	
	private void restoreDefaultSenderProfile() {
		try {
			File file = application.getFiles().getSenderProfilesFile();
			if ( file.exists() )
				return;
			file.getParentFile().mkdirs();
			SenderProfile profile = new SenderProfile("Demo");
			ArrayList<SenderProfile> profiles = new ArrayList<SenderProfile>();
			profiles.add(profile);
			FileOutputStream os = new FileOutputStream(file);
			new SenderProfileWriter().write(profiles, os);
			os.close();			
		} catch (Exception e) {
			application.getLog().logError("Error creating default sender profile.", e);
		}
	}
	
	private void restoreDefaultWatchList() {
		try {
			File file = application.getFiles().getWatchProfilesFile();
			if ( file.exists() )
				return;
			// The source path is relative, so it resolves against the working directory, the same
			// base that Files.getRootFolder uses.
			File srcFile = new File("data/default-profiles", "watch-profiles.xml");
			// No mkdirs is needed here: by now the config folder exists, because each earlier step
			// either created it or found its own file already inside it.
			FileHelper.copyFile(srcFile, file);
		} catch (Exception e) {
			application.getLog().logError("Error creating default watch list.", e);
		}
	}

}
