package com.eldera.sevenedit.updcheck;

import com.eldera.sevenedit.App;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Class UpdateCheckerThread.
 */
public class UpdateCheckerThread implements Runnable {
	
	/** The application. */
	App application;

	/** The thread. */
	private Thread thread;

	/** The update checker. */
	private IUpdateChecker updateChecker;

	/**
	 * Instantiates a new update checker thread.
	 * 
	 * @param application
	 *            the application
	 * @param updateChecker
	 *            the update checker
	 */
	public UpdateCheckerThread(App application, IUpdateChecker updateChecker) {
		this.application = application;
		this.updateChecker = updateChecker;
		// Runs in the constructor, so the stored ignore list is applied before any check starts.
		loadIgnoreList(updateChecker);
	}

	/**
	 * Start.
	 */
	public void start() {
		thread = new Thread(this);
		// Daemon status lets the JVM exit without waiting for a slow update check.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stop.
	 */
	public void stop() {
		// Throws NullPointerException if start() was never called or stop() was already called.
		thread.interrupt();
		thread = null;
	}

	/**
	 * Checks if is running.
	 * 
	 * @return true, if is running
	 */
	public boolean isRunning() {
		return thread != null && thread.isAlive();
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		try {
			if (updateChecker != null) {
				updateChecker.check();
				if (updateChecker.isNewerVersionAvailable()) {
					notifyUpdateAvailable(updateChecker.getNewerVersion());
				}
			}
		} catch (Exception e) {
			// Failures are only printed; the background check never disturbs the application.
			e.printStackTrace();
		}
	}

	/**
	 * Notify update available.
	 * 
	 * @param newVersion
	 *            the new version
	 */
	public void notifyUpdateAvailable(final String newVersion) {
		// The dialog must be shown on the Swing event thread, not on this worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(application.getView(), //
						"<html>New version is available: <font color=blue><b>" + newVersion + "</b></font></html>", //
						"7Edit Update Notification", JOptionPane.INFORMATION_MESSAGE);
				// Runs after the modal dialog closes, so each new version is announced only once
				// and then stays ignored across restarts.
				addVersionToIgnoreList(newVersion);
			}
		});
	}
	
	/**
	 * Load ignore list.
	 * 
	 * @param updateChecker
	 *            the update checker
	 */
	private void loadIgnoreList(IUpdateChecker updateChecker) {
		// Only AbstractUpdateChecker has an ignore list; other checkers run without one.
		if (!(updateChecker instanceof AbstractUpdateChecker)) {
			return;
		}
		String[] ignoredVersions = application.getConfig().getStrings("update.checker.ignore.versions", null);
		if (ignoredVersions == null) {
			return;
		}
		for (int i = 0; i < ignoredVersions.length; i++) {
			((AbstractUpdateChecker)updateChecker).addToIgnoreList(ignoredVersions[i]);
		}
	}

	/**
	 * Adds the version to ignore list.
	 * 
	 * @param newVersion
	 *            the new version
	 */
	private void addVersionToIgnoreList(String newVersion) {
		// Merges with the stored entries through a set so repeated saves create no duplicates;
		// stored entries are trimmed before merging.
		Set<String> ignoredVersionsList = new HashSet<>();
		String[] ary = application.getConfig().getStrings("update.checker.ignore.versions", null);
		if (ary != null) {
			for (int i = 0; i < ary.length; i++) {
				ignoredVersionsList.add(ary[i].trim());
			}
		}
		ignoredVersionsList.add(newVersion);
		ary = ignoredVersionsList.toArray(new String[ignoredVersionsList.size()]);
		application.getConfig().setStrings("update.checker.ignore.versions", ary);
		// Written out immediately so the ignore entry survives even if the application exits
		// abruptly.
		application.getConfig().flush();
	}
}
