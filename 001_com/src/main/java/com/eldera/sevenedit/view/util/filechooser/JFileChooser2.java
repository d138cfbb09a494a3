package com.eldera.sevenedit.view.util.filechooser;

import com.eldera.sevenedit.util.SwingUtil;
import com.renlano.util.config.IConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Customized file chooser which remembers last folder for file open or save. 
 */
public class JFileChooser2 extends JFileChooser {
	IConfig config;
	Component parent;
	String openFileTagName = "open.file.folder";
	String saveFileTagName = "save.file.folder";
	String defaultFolder;

	/** Initializes the JFileChooser2 */
	public JFileChooser2(Component parent) {
		this.parent = parent;
		// Base size of 650x400 is scaled so that the dialog stays readable on high-DPI screens.
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(650, 400)));
	}

	/** Returns the config object that holds the last selected folder */
	public IConfig getConfig() {
		return config;
	}

	/** Sets the config object that holds the last selected folder */
	public void setConfig(IConfig config) {
		this.config = config;
	}
	
	/** Shows file open dialog and returns the selected file. If no file selected, returns null. */
	public File selectOpenFile() {
		if (config != null) {
			// Get the last used folder
			String folder = config.getString(openFileTagName, defaultFolder);
			if (folder != null) {
				setCurrentDirectory(new File(folder));
			}
		}
		
		int returnVal = showOpenDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
			
		// Store the folder
		File file = getSelectedFile();
		if (file != null && config != null) {
			config.setString(openFileTagName, file.getParentFile().getAbsolutePath());
		}
			
		// Calls getSelectedFile() again rather than returning file. The result is the same unless
		// the selection changes in between.
		return getSelectedFile();
	}

	/** Shows file save dialog and returns the selected file. If no file selected, returns null. */
	public File selectSaveFile() {
		if (config != null) {
			// Get the last used folder
			String folder = config.getString(saveFileTagName, defaultFolder);
			if (folder != null) {
				setCurrentDirectory(new File(folder));
			}
		}

		int returnVal = showSaveDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;

		File file = getSelectedFile();

		if (file != null && config != null) {
			// Store the folder
			config.setString(saveFileTagName, file.getParentFile().getAbsolutePath());
		}

		return file;
	}
	
	/** Shows multi file open dialog and returns the selected files. If no file selected, returns null. */
	public File[] selectOpenFiles() {
		if (config != null) {
			// Get the last used folder
			String folder = config.getString(openFileTagName, defaultFolder);
			if (folder != null) {
				setCurrentDirectory(new File(folder));
			}
		}
		
		int returnVal = showOpenDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		
		// Store the folder
		File[] files = getSelectedFiles();
		// Only the first file's parent folder is remembered. It assumes every selected file is in
		// the same folder.
		if (files != null && files.length > 0 && files[0] != null && config != null) {
			File file = files[0];
			config.setString(openFileTagName, file.getParentFile().getAbsolutePath());
		}
			
		// Calls getSelectedFiles() again. With multi-selection disabled, this may be an empty
		// array rather than null.
		return getSelectedFiles();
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
