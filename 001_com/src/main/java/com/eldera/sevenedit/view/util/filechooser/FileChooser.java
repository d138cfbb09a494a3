package com.eldera.sevenedit.view.util.filechooser;

import com.eldera.sevenedit.util.config.IConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Lazily created, application-wide holder of the file dialog helpers. getInstance() has no
 * synchronization, so it is meant for a single thread such as the Swing event thread.
 */
public class FileChooser {
	/**
	 * This field is replaced with a fresh JFileChooser on every select call, so the chooser
	 * created here is never shown.
	 */
	JFileChooser fileChooser = new JFileChooser();
	
	static FileChooser _instance = null;
	public static FileChooser getInstance() {
		if (_instance == null) {
			_instance = new FileChooser();
		}
		return _instance;
	}
	
	private FileChooser() {	}
	
	/**
	 * Shows file open dialog and returns the selected file. If no file selected, returns null.
	 * @param configTag Config tag for storing and retrieving last opened folder
	 */
	public File selectOpenFile(Component parent, IConfig config, String configTag, String defaultFolderName, File selectedFile, List<CustomFileFilter> fileFilters) {
		// Starts in the folder last remembered under configTag, or in defaultFolderName if none is
		// stored.
		File currentFolder = new File(config.getString(configTag, defaultFolderName));
		File file = selectOpenFile(parent, currentFolder, selectedFile, fileFilters);
		if (file != null) {
			// Remembers the parent folder of the chosen file for next time. Cancelling leaves the
			// stored folder unchanged.
			config.setString(configTag, file.getParentFile().getAbsolutePath());
		}
		return file;
	}

	/**
	 * Shows file save dialog and returns the selected file. If no file selected, returns null.
	 * @param configTag Config tag for storing and retrieving last opened folder
	 */
	public File selectSaveFile(Component parent, IConfig config, String configTag, String defaultFolderName, File selectedFile, List<CustomFileFilter> fileFilters) {
		File currentFolder = new File(config.getString(configTag, defaultFolderName));
		File file = selectSaveFile(parent, currentFolder, selectedFile, fileFilters);
		if (file != null) {
			config.setString(configTag, file.getParentFile().getAbsolutePath());
		}
		return file;
	}

	/** Shows file open dialog and returns the selected file. If no file selected, returns null. */
	public File selectOpenFile(Component parent, File currentFolder, File selectedFile, List<CustomFileFilter> fileFilters) {
		// A new chooser per call, so the filters, selection and folder from earlier dialogs do not
		// carry over.
		fileChooser = new JFileChooser();
		fileChooser.setPreferredSize(new Dimension(600, 400));
		
		fileChooser.setCurrentDirectory(currentFolder);
		fileChooser.setSelectedFile(selectedFile);
		
		// Removes the look-and-feel's default filters, so that "All Files" plus the given filters
		// are the only choices.
		FileFilter[] oldFilters = fileChooser.getChoosableFileFilters();
		if (oldFilters != null) {
			int n = oldFilters.length;
			for (int i = 0; i < n; i++) {
				fileChooser.removeChoosableFileFilter(oldFilters[i]);
			}
		}
		// A CustomFileFilter built with a null extension is used as the "All Files" entry. It is
		// added first, with the caller's filters after it.
		fileChooser.addChoosableFileFilter(new CustomFileFilter((String)null, "All Files"));
		if (fileFilters != null) {
			int n = fileFilters.size();
			for (int i = 0; i < n; i++) fileChooser.addChoosableFileFilter(fileFilters.get(i));
		}

		int returnVal = fileChooser.showOpenDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		
		return fileChooser.getSelectedFile();
	}

	/** Shows file save dialog and returns the selected file. If no file selected, returns null. */
	public File selectSaveFile(Component parent, File currentFolder, File selectedFile, List<CustomFileFilter> fileFilters) {
		// A new chooser per call, so the filters, selection and folder from earlier dialogs do not
		// carry over.
		fileChooser = new JFileChooser();
		fileChooser.setPreferredSize(new Dimension(600, 400));
		
		fileChooser.setCurrentDirectory(currentFolder);
		fileChooser.setSelectedFile(selectedFile);
		
		// Removes the look-and-feel's default filters, so that "All Files" plus the given filters
		// are the only choices.
		FileFilter[] oldFilters = fileChooser.getChoosableFileFilters();
		if (oldFilters != null) {
			int n = oldFilters.length;
			for (int i = 0; i < n; i++) {
				fileChooser.removeChoosableFileFilter(oldFilters[i]);
			}
		}
		fileChooser.addChoosableFileFilter(new CustomFileFilter((String)null, "All Files"));
		if (fileFilters != null) {
			int n = fileFilters.size();
			for (int i = 0; i < n; i++) fileChooser.addChoosableFileFilter(fileFilters.get(i));
		}

		int returnVal = fileChooser.showSaveDialog(parent);
		// Any result other than approve (cancel, close or error) returns null.
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		
		return fileChooser.getSelectedFile();
	}

	
	/** Returns the file filters for HL7 files */
	public static List<CustomFileFilter> getHL7FileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		// Uses the single-String constructor. All the other helpers pass a one-element array.
		list.add(new CustomFileFilter("hl7", "HL7 files (*.hl7)"));
		return list;
	}
	
	/** Returns the file filters for XML files */
	public static List<CustomFileFilter> getXMLFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"xml"}, "XML files (*.xml)"));
		return list;
	}
	
	/** Returns the file filters for XSD files */
	public static List<CustomFileFilter> getXSDFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"xsd"}, "XML schema files (*.xsd)"));
		return list;
	}
	
	/** Returns the file filters for CSV files */
	public static List<CustomFileFilter> getCSVFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"csv"}, "CSV files (*.csv)"));
		return list;
	}
	
	/** Returns the file filters for XLS files */
	public static List<CustomFileFilter> getXLSFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"xls"}, "Excel files (*.xls)"));
		return list;
	}
	
	/** Returns the file filters for DFN files */
	public static List<CustomFileFilter> getDFNFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"dfn"}, "7Edit definition files (*.dfn)"));
		return list;
	}
	
	/** Returns the file filters for TBL files */
	public static List<CustomFileFilter> getTBLFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"tbl"}, "7Edit table files (*.tbl)"));
		return list;
	}
	
	/** Returns the file filters for MOD files */
	public static List<CustomFileFilter> getMODFileFilters() {
		List<CustomFileFilter> list = new ArrayList<CustomFileFilter>(2); 
		list.add(new CustomFileFilter(new String[] {"mod"}, "7Edit 1.x definition files (*.mod)"));
		return list;
	}
	
}
