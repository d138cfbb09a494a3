/*
 * Sends the application's logging to a size-limited error.log under the data folder and to the
 * console. The same two handler instances are attached to the global logger and to four package
 * loggers. Construction sets everything up, and the ILog methods write through the global logger
 * only.
 */
package com.eldera.sevenedit.log;

import com.eldera.sevenedit.misc.Files;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogImpl implements ILog {
	private static final String LOG_FOLDER_NAME = "log";
	private static Logger log = Logger.getGlobal();
	
	File logFolder;
	FileHandler fileHandler;
	ConsoleHandler consoleHandler;

	
	public LogImpl() {
		init();
	}
	
	public void init() {
		try {
			// The folder must exist before the file handler is built, because the handler opens
			// its file right away.
			createLogFolderIfNecessary();
			registerHandlers(log);
			registerHandlers(Logger.getLogger("com.eldera.sevenedit"));
			registerHandlers(Logger.getLogger("com.eldera.sevenedit.validator"));
			registerHandlers(Logger.getLogger("com.eldera.sevenedit.actions"));
			// An exception at any step skips the loggers after it and is only printed.
			registerHandlers(Logger.getLogger("com.eldera.sevenedit.conn"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void registerHandlers(Logger log) throws IOException {
		// Turning off parent handlers stops a record on a child logger, such as the validator one,
		// from reaching the same handlers again through the package logger or reaching the root
		// console handler.
		log.setUseParentHandlers(false);
		log.addHandler(getFileHandler());
		log.addHandler(getConsoleHandler());
	}

	@Override
	public void log(String msg) {
		log.info(msg);
	}



	@Override
	public void logError(String msg, Throwable e) {
		log.log(Level.SEVERE, msg, e);
	}



	@Override
	public void logError(String msg) {
		log.log(Level.SEVERE, msg);
	}

	private void createLogFolderIfNecessary() {
		if (!getLogFolder().exists()) {
			getLogFolder().mkdirs();
		}
	}
	
	private File getLogFolder() {
		if (logFolder == null) {
			logFolder = new File(Files.getInstance().getDataFolder().getAbsolutePath() + File.separator +
				LOG_FOLDER_NAME);
		}
		return logFolder;
	}
	
	private ConsoleHandler getConsoleHandler() {
		if (consoleHandler == null) {
			consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(new LogFormatter());
			// Only WARNING and above go to the console.
			consoleHandler.setLevel(Level.WARNING);
		}
		return consoleHandler;
	}
	
	private FileHandler getFileHandler() throws IOException {
		if (fileHandler == null) {
			// Appends to a single file; with a limit of 100000 bytes and a count of 1, the file
			// starts over once it reaches the limit.
			fileHandler = new FileHandler(getLogFolder().getAbsolutePath() + File.separator + "error.log",
				100000, 1, true);
			// Only SEVERE records are written to the file.
			fileHandler.setLevel(Level.SEVERE);
			fileHandler.setFormatter(new LogFormatter());
		}
		return fileHandler;
	}
	
}
