/*
 * Fills in missing default settings and writes starter profile files, leaving anything that
 * already exists untouched. create first sets three selected-profile names in the main config
 * where they are unset. Then one method per profile kind takes its file from
 * application.getFiles(), creates the parent folders and writes a list of one or more entries
 * through that kind's writer. The names set in config are the same names given to the validator,
 * sender and receiver profiles written later: Default, Demo Sender Profile and Demo Receiver
 * Profile. File failures are logged separately for each kind, so one bad file does not stop the
 * rest.
 */
package com.eldera.sevenedit.misc;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.conn.receiver.model.io.ReceiverProfileWriter;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.model.io.SenderProfileWriter;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.delim.data.io.DataDelimitersProfileWriter;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfile;
import com.eldera.sevenedit.model.profiles.fileexp.FileExportProfileWriter;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfile;
import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfileWriter;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;
import com.eldera.sevenedit.validator.model.profile.io.ValidatorProfileWriter;
import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;
import com.eldera.sevenedit.watch.model.io.WatchListWriter;
import com.renlano.util.config.IConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DefaultProfileCreator {
	private final static String SELECTED_RECEIVER_PROFILE_NAME="selected.receiver.profile.name";
	private final static String SELECTED_SENDER_PROFILE_NAME="selected.sender.profile.name";
	private final static String SELECTED_VALIDATOR_PROFILE_NAME="selected.validator.profile.name";
	private final static String TABLE_FILE="table.file";
	private final static String DEFINITION_FILE="definition.file";
	
	/**
	 * Supplies the config, the file locations and the log used by every restore step; it is set
	 * once in the constructor.
	 */
	Application application;
	public DefaultProfileCreator(Application application) {
		this.application = application;
	}
	/**
	 * Only failures from restoreMainConfiguration reach the catch below, because each file-writing
	 * step catches and logs its own exceptions. Those failures are rethrown unchecked with a fixed
	 * message and the original cause attached.
	 */
	public void create() {
		try {
			restoreMainConfiguration();
			restoreDefaultDataDelimitersProfiles();
			restoreDefaultValidatorProfile();
			restoreDefaultSenderProfile();
			restoreDefaultReceiverProfile();
			restoreDefaultWatchList();
			restoreDefaultFleImportProfiles();
			restoreDefaultFleExportProfiles();
		} catch(Exception e) {
			throw new RuntimeException("Error creating default configurations.", e);
		}
	}
	/**
	 * Creates default configuration values.  Only values not already set are set.
	 * No settings are overriden.
	 */
	private void restoreMainConfiguration() {
		// The fallback names are the same names given to the profiles that the restore methods
		// below write into new files.
		IConfig config = application.getConfig();
		if(config.getString(SELECTED_VALIDATOR_PROFILE_NAME, null)==null) config.setString(SELECTED_VALIDATOR_PROFILE_NAME, "Default");
		if(config.getString(SELECTED_SENDER_PROFILE_NAME, null)==null) config.setString(SELECTED_SENDER_PROFILE_NAME, "Demo Sender Profile");
		if(config.getString(SELECTED_RECEIVER_PROFILE_NAME, null)==null) config.setString(SELECTED_RECEIVER_PROFILE_NAME, "Demo Receiver Profile");
	}
	
	/**
	 * Writes a single delimiters profile built from a default Delimiters instance; the other file
	 * methods follow the same check, create folders, write steps.
	 */
	private void restoreDefaultDataDelimitersProfiles() {
		try {
			File file = application.getFiles().getDataDelimitersProfileFile();
			// An existing file is kept as it is, even if it has been edited or is empty, so
			// defaults are written only when the file is first created.
			if(file.exists()) return;
			// Parent folders may not exist yet, and without them the FileOutputStream below could
			// not open the file.
			file.getParentFile().mkdirs();
			ArrayList<DataDelimitersProfile> ary = new ArrayList<DataDelimitersProfile>();
			ary.add(new DataDelimitersProfile("HL7 Default", new Delimiters()));
			FileOutputStream os = new FileOutputStream(file);
			DataDelimitersProfileWriter.write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Unexpected error.", e);
		}
	}

	/**
	 * Each import profile pairs a name and a charset with a start marker and an end marker string.
	 * Two of the seven entries pass null as the start marker, and all seven pass null as the fifth
	 * argument.
	 */
	private void restoreDefaultFleImportProfiles() {
		try {
			File file = application.getFiles().getFileImportProfilesFile();
			if(file.exists()) return;
			file.getParentFile().mkdirs();
			ArrayList<FileImportProfile> ary = new ArrayList<FileImportProfile>();
			ary.add(new FileImportProfile("HL7 Default (MLLP)", "US-ASCII", "\\0x0B", "\\0x1C\\0x0D", null));
			ary.add(new FileImportProfile("EGate Logfile", "US-ASCII", " <", ">\\0x0D", null));
			ary.add(new FileImportProfile("Pyxis Logfile", "US-ASCII", ">>", ">\\0x0D\\0x0A\\0x0D", null));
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
	
	/**
	 * Mirrors the seven import defaults entry for entry, with the same names, charsets and markers
	 * but without the trailing null argument.
	 */
	private void restoreDefaultFleExportProfiles() {
		try {
			File file = application.getFiles().getFileExportProfilesFile();
			if(file.exists()) return;
			file.getParentFile().mkdirs();
			ArrayList<FileExportProfile> ary = new ArrayList<FileExportProfile>();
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

	/**
	 * Writes one receiver profile under the name that restoreMainConfiguration selects by default.
	 */
	private void restoreDefaultReceiverProfile() {
		try {
			File file = application.getFiles().getReceiverProfilesFile();
			if(file.exists()) return;
			file.getParentFile().mkdirs();
			ReceiverProfile profile = new ReceiverProfile("Demo Receiver Profile");
			ArrayList<ReceiverProfile> ary = new ArrayList<ReceiverProfile>();
			ary.add(profile);
			FileOutputStream os = new FileOutputStream(file);
			new ReceiverProfileWriter().write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Error creating default receiver profile.", e);
		}
	}

	/**
	 * Writes one sender profile under the name that restoreMainConfiguration selects by default.
	 */
	private void restoreDefaultSenderProfile() {
		try {
			File file = application.getFiles().getSenderProfilesFile();
			if(file.exists()) return;
			file.getParentFile().mkdirs();
			SenderProfile profile = new SenderProfile("Demo Sender Profile");
			ArrayList<SenderProfile> profiles = new ArrayList<SenderProfile>();
			profiles.add(profile);
			FileOutputStream os = new FileOutputStream(file);
			new SenderProfileWriter().write(profiles, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Error creating default sender profile.", e);
		}
	}

	/**
	 * Writes one validator profile named Default, matching the validator name selected by default
	 * in the main config.
	 */
	private void restoreDefaultValidatorProfile() {
		try {
			File file = application.getFiles().getValidatorProfilesFile();
			if(file.exists()) return;
			file.getParentFile().mkdirs();
			ValidatorProfile profile = new ValidatorProfile("Default");
			ArrayList<ValidatorProfile> ary = new ArrayList<ValidatorProfile>();
			ary.add(profile);
			FileOutputStream os = new FileOutputStream(file);
			new ValidatorProfileWriter().write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Error creating default validator profile.", e);
		}
	}


	/**
	 * Builds one watch list named Default with three entries. Each entry has a leading number, a
	 * path into the MSH segment and a display label, and the list is written as a one-element
	 * list.
	 */
	private void restoreDefaultWatchList() {
		try {
			File file = application.getFiles().getWatchProfilesFile();
			if(file.exists()) return;
			file.getParentFile().mkdirs();
			WatchList profile = new WatchList("Default");
			profile.add(new WatchListItem(2,"/MSH/9", "[MSH-9] Message Type"));
			profile.add(new WatchListItem(1,"/MSH/10", "[MSH-10] Message Control ID"));
			profile.add(new WatchListItem(2,"/MSH/12", "[MSH-12] Message Version"));
			ArrayList<WatchList> ary = new ArrayList<WatchList>();
			ary.add(profile);
			FileOutputStream os = new FileOutputStream(file);
			new WatchListWriter().write(ary, os);
			os.close();
		} catch (Exception e) {
			application.getLog().logError("Error creating default watch list.", e);
		}
	}
}
