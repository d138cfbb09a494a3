/*
 * Wraps a Swing file chooser so that its open and save dialogs start in the folder used last time
 * and record the folder of each new choice in an IConfig store. Open and multi-open share one key
 * and save uses another, with defaultFolder as the fallback when a key holds nothing. Until a
 * config is set, the dialogs neither restore nor record any folder.
 */
package com.eldera.sevenedit.view.util.filechooser;

import com.eldera.sevenedit.util.config.IConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

public class JFileChooser2 extends JFileChooser {
	
	/**
	 * Stays null until setConfig is called, and each select method checks it before it reads or
	 * writes a folder.
	 */
	IConfig config;
	Component parent;
	
	
	String openFileTagName = "open.file.folder";	
	String saveFileTagName = "save.file.folder";

	String defaultFolder;
	
	
	/**
	 * The parent is kept only to serve as the owner of the dialogs that the select methods show.
	 */
	public JFileChooser2(Component parent) {
		
		this.parent = parent;
		this.setPreferredSize(new Dimension(650, 400));
	}
	
	public IConfig getConfig() {
		return config;
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public File selectOpenFile() {
		
		if (config != null) {
			// If the key is unset, the default folder is used; if that is null as well, the
			// chooser keeps the directory it showed last.
			String folder = config.getString(openFileTagName, defaultFolder);
			if (folder != null) this.setCurrentDirectory(new File(folder));			
		}
		
		int returnVal = this.showOpenDialog(parent);
		
		// Cancel, close or error all return null and leave the stored folder unchanged.
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		
        File file = getSelectedFile();
        if (file != null && config != null) {
        	config.setString(openFileTagName, file.getParentFile().getAbsolutePath());        	
        }
		
		return this.getSelectedFile();
		
		
	}
	
	
	public File selectSaveFile() {
		
		if (config != null) {
			String folder = config.getString(saveFileTagName, defaultFolder);
			if (folder != null) {
				this.setCurrentDirectory(new File(folder));			
			}
		}
		
		int returnVal = this.showSaveDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		
		File file = getSelectedFile();
		if (file != null && config != null) {
			config.setString(saveFileTagName, file.getParentFile().getAbsolutePath());		        	
		}
		
		return file;
	}
	
	public File[] selectOpenFiles() {
		if (config != null) {
			String folder = config.getString(openFileTagName, defaultFolder);
			if (folder != null) this.setCurrentDirectory(new File(folder));	
			
			
		}
		
		int returnVal = this.showOpenDialog(parent);
		
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		
        File[] files = getSelectedFiles();
        // Only the first file's folder is stored: picking two files from one folder records that
        // folder once.
        if (files != null && files.length > 0 && files[0] != null && config != null) {
        	File file = files[0];
        	config.setString(openFileTagName, file.getParentFile().getAbsolutePath());        	
        }
		
		return this.getSelectedFiles();
		
	}

	public String getOpenFileTagName() {
		return openFileTagName;
	}

	public void setOpenFileTagName(String openFileTagName) {
		this.openFileTagName = openFileTagName;
	}

	public String getSaveFileTagName() {
		return saveFileTagName;
	}

	public void setSaveFileTagName(String saveFileTagName) {
		this.saveFileTagName = saveFileTagName;
	}

	public String getDefaultFolder() {
		return defaultFolder;
	}

	public void setDefaultFolder(String defaultFolder) {
		this.defaultFolder = defaultFolder;
	}


}
