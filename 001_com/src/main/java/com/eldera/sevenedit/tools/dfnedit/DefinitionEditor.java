/*
 * Sets up and holds the definition editor tool: it creates per-user data and log folders, attaches
 * console and file error handlers to a named logger, then wires a model, a view and a controller
 * to each other. getInstance builds one shared editor on demand, and exit clears it only when the
 * controller agrees to close, so the next getInstance builds a fresh one. The show and open
 * methods pass straight through to the controller. The show methods and exit catch exceptions and
 * log them, while the open methods let them reach the caller.
 */
package com.eldera.sevenedit.tools.dfnedit;

import com.eldera.sevenedit.log.LogFormatter;
import com.eldera.sevenedit.util.config.ConfigFactory;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.view.DefinitionEditorView;
import com.eldera.sevenedit.util.config.IConfig;

import java.io.File;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefinitionEditor {	
	
	/**
	 * Any logger fetched under this class name is the same object, so other classes that use this
	 * name share the handlers that initLog attaches.
	 */
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
	
	DefinitionEditorController controller; 
	DefinitionEditorView view;
	DefinitionEditorModel model;	
	
	/**
	 * Set by getInstance and cleared by a successful exit.
	 */
	static DefinitionEditor instance;
	
	ConfigFactory configFactory;
	
	public DefinitionEditor() {
		init();
	}
	
	/**
	 * The data folder is created before the log folder, which sits inside it. An exception from
	 * any step is logged and stops the steps after it.
	 */
	private void init () {
		try {			
			initDataFolder();
			initLog();
			initMVC();						
		} catch (Exception e) {
			logError(e);			
		}
	}
	
	private void initDataFolder() {
		getDataFolder().mkdirs();
	}
	
	private void initLog() {
		try {
			getLogFolder().mkdirs();
			// Turning off parent handlers keeps messages from also reaching the root logger's
			// console output, so each SEVERE record is printed once by the handler added here.
			log.setUseParentHandlers(false);
			ConsoleHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(new LogFormatter());
			consoleHandler.setLevel(Level.SEVERE);						
			log.addHandler(consoleHandler);
			// The arguments are a limit of 100000 bytes, a count of one file and append set to
			// true, so error.log keeps records across runs within a single capped file.
			FileHandler fileHandler = new FileHandler(getLogFolder().getAbsolutePath() + File.separator + "error.log", 100000, 1, true);
			fileHandler.setLevel(Level.SEVERE);
			fileHandler.setFormatter(new LogFormatter());									
			log.addHandler(fileHandler);
		} catch (Exception ex) {
			// Printed to stderr because the logger may not have its handlers yet.
			ex.printStackTrace();
		}
	}
		
	private void initMVC() {
		model = new DefinitionEditorModel();
		// The controller gets this editor so it can reach config and logging; the view and the
		// controller are then linked both ways, and both share the same model.
		controller = new DefinitionEditorController(this);
		view = new DefinitionEditorView();
		controller.setView(view);
		controller.setModel(model);
		view.setController(controller);
		view.setModel(model);		
	}
		
	public void show() {
		try {
			controller.show();
		} catch (Exception e) {
			logError(e);			
		}
	}
	
	public void show(File file) {
		try {
			// file must be non-null; the controller receives its absolute path.
			controller.show(file.getAbsolutePath());
		} catch (Exception e) {
			logError(e);			
		}
	}	
	
	public void openMessageDefinition(String dfnFilename, String versionId, String messageName) {
		controller.openMessageDefinition(dfnFilename, versionId, messageName);
	}	
	public void openMessageDefinitionSegmentRecord(String dfnFilename, String versionId, String messageName, List<Integer> segmentRecordPath) {
		controller.openMessageDefinitionSegmentRecord(dfnFilename, versionId, messageName, segmentRecordPath);
	}
	public void openSegmentDefinition(String dfnFilename, String versionId, String segmentName) {
		controller.openSegmentDefinition(dfnFilename, versionId, segmentName);
	}	
	public void openFieldDefinition(String dfnFilename, String versionId, String fieldName) {
		controller.openFieldDefinition(dfnFilename, versionId, fieldName);
	}	
	public void openSegmentDefinitionFieldRecord(String dfnFilename, String versionId, String segmentName, int fieldRecordIndex) {
		controller.openSegmentDefinitionFieldRecord(dfnFilename, versionId, segmentName, fieldRecordIndex);
	}	
	public void openFieldDefinitionFieldRecord(String dfnFilename, String versionId, String fieldName, int fieldRecordIndex) {
		controller.openFieldDefinitionFieldRecord(dfnFilename, versionId, fieldName, fieldRecordIndex);
	}
	
	/**
	 * Returns false only when the controller declines to exit, and the instance is kept in that
	 * case. If an exception is thrown, it is logged and true is returned without clearing the
	 * instance.
	 */
	public boolean exit() {
		try {			
			if (!controller.exit()) {
				return false;
			}
			instance = null;
		} catch (Exception e) {
			logError(e);			
		}
		return true;
	}
	
	public DefinitionEditorView getView() {
		return view;
	}
	
	public DefinitionEditorController getController() {
		return controller;
	}	
	
	public DefinitionEditorModel getModel() {
		return model;
	}
	
	public static DefinitionEditor getInstance() {		
		if (instance == null) {
			instance = new DefinitionEditor();
		}		
		return instance;
	}
	
	private File getDataFolder() {
		// Path example: with a home of <home>, the result is
		// <home>\AppData\Local\7edit\2x\dfn-editor, written with backslash separators.
		return new File(getUserHomeFolder(), "AppData\\Local\\7edit\\2x\\dfn-editor");
	}	
	public File getConfigFolder() {
		return new File(getDataFolder(), "config");
	}
	public File getLogFolder() {
		return new File(getDataFolder(), "log");
	}
	private File getUserHomeFolder() {
		// The USERPROFILE environment variable is used first; the user.home system property is the
		// fallback when it is not set.
		String userHome = System.getenv("USERPROFILE");
		if (userHome != null) {
			return new File(userHome);
		}
		return new File(System.getProperty("user.home"));
	}
	public File getTemporaryFolder() {
		return new File(getDataFolder(), "tmp");
	}
	private ConfigFactory getConfigFactory() {
		if (configFactory == null) {
			// Created once and rooted at the data folder, so every named config comes from the
			// same factory.
			configFactory = new ConfigFactory(getDataFolder());
		}
		return configFactory;
	}
	public IConfig getConfig() {
		return getConfigFactory().getConfig("main");
	}
	public IConfig getConfig(String name) {
		return getConfigFactory().getConfig(name);
	}
		
	public void logError(Throwable e) {
		log.log(Level.SEVERE, "Error", e);
	}
	
}
