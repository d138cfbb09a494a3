package com.eldera.sevenedit.lic;

import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.util.licapi.LicenseStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the licence engine, which is not available. The evaluation period runs for
 * EVALUATION_DAYS days from the first run, whose time is kept in the user's data folder. No key
 * is ever accepted, so the product is never registered.
 */
public class LicenseManager {
	static final int EVALUATION_DAYS = 30;
	static final String FIRST_RUN_FILE_NAME = "evaluation.dat";
	/**
	 * 86,400,000 milliseconds, computed as a long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	
	private static LicenseManager instance;
	
	private LicenseManager() {
	}
	
	public static LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}
	
	/**
	 * Read anew on each call. The first call of the first run records the current time as the
	 * start of the evaluation. A start in the future gives no time: the evaluation is expired.
	 */
	public LicenseStatus getLicenseStatus() throws IOException {
		long start = getFirstRunTime();
		long passed = System.currentTimeMillis() - start;
		// Whole days are subtracted. After 29.5 days, passed / DAY is 29, leaving 1. From day 30
		// on it is 0, and Math.max keeps it from going negative.
		int daysLeft = passed < 0 ? 0 : (int) Math.max(0, EVALUATION_DAYS - passed / DAY);
		return new LicenseStatus(daysLeft);
	}
	
	private long getFirstRunTime() throws IOException {
		File file = new File(Files.getInstance().getDataFolder(), FIRST_RUN_FILE_NAME);
		if (!file.exists()) {
			// Creates the data folder on first use.
			file.getParentFile().mkdirs();
			// The time is written once, as decimal ASCII milliseconds, and never rewritten.
			java.nio.file.Files.write(file.toPath(), String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII));
		}
		// Trimmed so a trailing newline from an edited record still parses.
		String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			// A damaged record makes the status check fail rather than restarting the evaluation.
			throw new IOException("Unreadable evaluation record: " + file.getAbsolutePath(), e);
		}
	}
	
	/**
	 * The key check of the engine is not available, so every key is refused.
	 */
	public static boolean isValidKey(String key) {
		return false;
	}
	
	/**
	 * Throws for every key, so callers must expect IllegalArgumentException.
	 */
	public void registerProduct(String key) {
		throw new IllegalArgumentException("Invalid license key");
	}
}
