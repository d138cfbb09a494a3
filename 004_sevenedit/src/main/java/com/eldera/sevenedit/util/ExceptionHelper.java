package com.eldera.sevenedit.util;

import java.awt.KeyboardFocusManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Reports unexpected errors through the application's logger, optionally also in an error
 * dialog.
 */
public class ExceptionHelper {
	static Logger log = Logger.getLogger("com.eldera.sevenedit");

	public static void logError(Throwable e) {
		log.log(Level.SEVERE, "Error", e);
	}

	/**
	 * Logs the error, then shows its messages in an error dialog over the active window.
	 */
	public static void logAndShowError(Throwable e) {
		logError(e);
		JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				StringHelper.errorToString(e), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
