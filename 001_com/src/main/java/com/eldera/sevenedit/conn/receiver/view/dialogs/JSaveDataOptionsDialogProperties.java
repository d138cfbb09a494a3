/*
 * Holds the four save options the dialog edits (mode, single file name, folder and individual file
 * name) with defaults, and reads and writes them as java.util.Properties text under fixed keys.
 * The File overloads open a stream and pass it to the stream overloads. A failure in either
 * direction is rethrown as a RuntimeException that carries the cause.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class JSaveDataOptionsDialogProperties {
	
	/**
	 * The dialog maps these two values to its radio buttons, while setMode and load accept any
	 * int.
	 */
	public static final int MODE_SINGLE_FILE = 1;
	public static final int MODE_INDIVIDUAL_FILES = 2;

	/**
	 * These defaults apply to a new object and to any key missing from a loaded file.
	 */
	int mode = MODE_SINGLE_FILE;
	String singleFileName = "message.hl7";
	String individualFileFolder = ".";
	String individualFileName = "message.hl7";
	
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
	
	public void save(File file){
		try{
			FileOutputStream os = new FileOutputStream(file);
			save(os);
			os.close();
		}
		catch(Exception e){
			throw new RuntimeException("Error saving config to file: " + file.getAbsolutePath(), e);
		}
	}
	
	public void save(OutputStream os){
		// A null stream writes nothing and returns without error.
		if(os==null) return;
		try{
			Properties props = new Properties();
			// The mode is written as a decimal string, so MODE_INDIVIDUAL_FILES is stored as
			// mode=2.
			props.setProperty("mode", ("" + mode));
			// Properties rejects null values, so a field set to null makes this throw, and the
			// exception is rewrapped below.
			props.setProperty("single.file.name", singleFileName);
			props.setProperty("individual.file.folder", individualFileFolder);
			props.setProperty("individual.file.name", individualFileName);
			props.store(os, "Data Save Receiver Config");
		}
		catch(Exception e){
			throw new RuntimeException("Error saving config.", e);
		}
	}
	
	public static JSaveDataOptionsDialogProperties load(File file){
		try{
			FileInputStream is = new FileInputStream(file);
			JSaveDataOptionsDialogProperties config = load(is);
			is.close();
			return config;
		}
		catch(Exception e){
			throw new RuntimeException("Error loading config from file: " + file.getAbsolutePath(), e);
		}
	}
	
	public static JSaveDataOptionsDialogProperties load(InputStream is){
		try{
			JSaveDataOptionsDialogProperties config = new JSaveDataOptionsDialogProperties();
			// A null stream yields an object holding only the defaults instead of an error.
			if(is==null) return config;
			Properties props = new Properties();
			props.load(is);
			is.close();
			// Each key is applied only when present. A file holding only mode=2 gives
			// individual-files mode with folder "." and both names "message.hl7". A non-numeric
			// mode makes parseInt throw, which surfaces as the RuntimeException below.
			if(props.getProperty("mode")!=null)
				config.setMode(Integer.parseInt(props.getProperty("mode")));
			if(props.getProperty("single.file.name")!=null)
				config.setSingleFileName(props.getProperty("single.file.name"));
			if(props.getProperty("individual.file.folder")!=null)
				config.setIndividualFileFolder(props.getProperty("individual.file.folder"));
			if(props.getProperty("individual.file.name")!=null)
				config.setIndividualFileName(props.getProperty("individual.file.name"));
			return config;
		}
		catch(Exception e){
			throw new RuntimeException("Error loading config.", e);
		}		
	}
}
