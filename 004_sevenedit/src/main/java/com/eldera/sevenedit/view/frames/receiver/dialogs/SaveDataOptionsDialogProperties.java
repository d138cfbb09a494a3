/*
 * Holds the save-data choices, with defaults of single-file mode, message.hl7 for both file names
 * and . for the folder, and reads and writes them as a java.util.Properties text file. load starts
 * from those defaults and overwrites only the keys present, so save and load round-trip, and a
 * file missing some keys still yields a complete object.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SaveDataOptionsDialogProperties {

    /**
     * The two values set by the dialog's radio buttons; mode is a plain int, so setMode and load
     * accept other values as given.
     */
    public static final int MODE_SINGLE_FILE = 1;
    public static final int MODE_INDIVIDUAL_FILES = 2;

    int mode = MODE_SINGLE_FILE;
    String singleFileName = "message.hl7";
    String individualFileFolder = ".";
    String individualFileName = "message.hl7";

    public SaveDataOptionsDialogProperties() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSingleFileName() {
        return singleFileName;
    }

    public void setSingleFileName(String singleFileName) {
        this.singleFileName = singleFileName;
    }

    public String getIndividualFileFolder() {
        return individualFileFolder;
    }

    public void setIndividualFileFolder(String individualFileFolder) {
        this.individualFileFolder = individualFileFolder;
    }

    public String getIndividualFileName() {
        return individualFileName;
    }

    public void setIndividualFileName(String individualFileName) {
        this.individualFileName = individualFileName;
    }

    public void save(File file) {
        try {
            // Any failure, including one thrown by save(OutputStream), is wrapped again with the
            // file's absolute path in the message.
            FileOutputStream os = new FileOutputStream(file);
            save(os);
            os.close();
        } catch (Exception e) {
            throw new RuntimeException("Error saving config to file: " + file.getAbsolutePath(), e);
        }
    }

    public void save(OutputStream os) {
        // A null stream makes saving a no-op rather than an error.
        if (os == null) {
            return;
        }
        try {
            Properties props = new Properties();
            // The mode is written as decimal text, so 2 becomes mode=2. A null name or folder
            // makes setProperty throw, which is reported as "Error saving config."
            props.setProperty("mode", "" + mode);
            props.setProperty("single.file.name", singleFileName);
            props.setProperty("individual.file.folder", individualFileFolder);
            props.setProperty("individual.file.name", individualFileName);
            props.store(os, "Data Save Receiver Config");
        } catch (Exception e) {
            throw new RuntimeException("Error saving config.", e);
        }
    }

    public static SaveDataOptionsDialogProperties load(File file) {
        try {
            FileInputStream is = new FileInputStream(file);
            SaveDataOptionsDialogProperties config = load(is);
            is.close();
            return config;
        } catch (Exception e) {
            throw new RuntimeException("Error loading config from file: " + file.getAbsolutePath(), e);
        }
    }

    public static SaveDataOptionsDialogProperties load(InputStream is) {
        try {
            SaveDataOptionsDialogProperties config = new SaveDataOptionsDialogProperties();
            // A null stream yields an object holding only the defaults.
            if (is == null) {
                return config;
            }
            Properties props = new Properties();
            props.load(is);
            // The stream is closed here, so callers cannot read from it afterwards.
            is.close();
            if (props.getProperty("mode") != null) {
                // A non-numeric mode value such as "two" throws NumberFormatException, which
                // surfaces as "Error loading config."
                config.setMode(Integer.parseInt(props.getProperty("mode")));
            }
            if (props.getProperty("single.file.name") != null) {
                config.setSingleFileName(props.getProperty("single.file.name"));
            }
            if (props.getProperty("individual.file.folder") != null) {
                config.setIndividualFileFolder(props.getProperty("individual.file.folder"));
            }
            if (props.getProperty("individual.file.name") != null) {
                config.setIndividualFileName(props.getProperty("individual.file.name"));
            }
            return config;
        } catch (Exception e) {
            throw new RuntimeException("Error loading config.", e);
        }
    }
}
