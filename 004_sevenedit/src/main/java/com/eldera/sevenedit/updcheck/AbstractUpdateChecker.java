package com.eldera.sevenedit.updcheck;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The Class AbstractUpdateChecker.
 */
public abstract class AbstractUpdateChecker implements IUpdateChecker {
	
	/** The newer version available. */
	private String newerVersionAvailable;
	
	/** The current version. */
	private String currentVersion;
	
	/** The ignore versions. */
	private Set<String> ignoreVersions; 
	
	/**
	 * Instantiates a new abstract update checker.
	 * 
	 * @param currentVersion
	 *            the current version
	 */
	public AbstractUpdateChecker(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void check() {
		try {
			// Cleared first so a failed or skipped check never leaves a result from an earlier run
			// visible.
			newerVersionAvailable = null;
			String version = getCurrentVersion();
			String latestVersion = getLatestVersion();
			// A null version on either side means nothing can be compared, so the check ends
			// quietly with no newer version reported.
			if ((version == null) || (latestVersion == null)) {
				return;
			}
			// An ignored latest version is never reported, even when it is newer than the current
			// one.
			if (isVersionIgnored(latestVersion)) {
				return;
			}
			// Only a strictly newer remote version counts; equal or older ones leave the result
			// null.
			if (compareVersions(version, latestVersion) >= 0) {
				return;
			}
			newerVersionAvailable = latestVersion;
		} catch (Exception e) {
			// Any failure, including a malformed version string, reaches callers as the unchecked
			// UpdateCheckException.
			throw new UpdateCheckException("Error checking for new version.", e);
		}
	}

	/**
	 * Gets the latest version.
	 * 
	 * @return the latest version
	 */
	public abstract String getLatestVersion();
	
	/**
	 * Compare versions.
	 * 
	 * @param v1 the v1
	 * @param v2 the v2
	 * @return the int
	 */
	protected int compareVersions(String v1, String v2) {
		// Compares major, then minor, then patch numerically, so "2.10" ranks above "2.9", and "2"
		// equals "2.0.0".
		Version version1 = parseVersion(v1);
		Version version2 = parseVersion(v2);
		if (version1.major > version2.major) {
			return 1;
		} else if (version1.major < version2.major) {
			return -1;
		}
		if (version1.minor > version2.minor) {
			return 1;
		} else if (version1.minor < version2.minor) {
			return -1;
		}
		if (version1.patch > version2.patch) {
			return 1;
		} else if (version1.patch < version2.patch) {
			return -1;
		}
		return 0;
	}

	/**
	 * The Class Version.
	 */
	private static class Version {
		
		/** The major. */
		int major;
		
		/** The minor. */
		int minor;
		
		/** The patch. */
		int patch;	
		
		/**
		 * Instantiates a new version.
		 * 
		 * @param major
		 *            the major
		 * @param minor
		 *            the minor
		 * @param patch
		 *            the patch
		 */
		public Version(int major, int minor, int patch) {
			this.major = major;
			this.minor = minor;
			this.patch = patch;
		}
	}
	
	/**
	 * Parses the version.
	 * 
	 * @param version
	 *            the version
	 * @return the version
	 */
	private Version parseVersion(String version) {
		String majorStr = null;
		String minorStr = null;
		String patchStr = null;
		StringTokenizer tokenizer = new StringTokenizer(version, ".");
		majorStr = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens()) {
			minorStr = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			patchStr = tokenizer.nextToken();
		}
		int major = Integer.parseInt(majorStr);
		int minor = minorStr != null ? Integer.parseInt(minorStr) : 0;
		int patch = patchStr != null ? Integer.parseInt(patchStr) : 0;
		return new Version(major, minor, patch);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNewerVersion() {
		return newerVersionAvailable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNewerVersionAvailable() {
		return newerVersionAvailable != null;
	}

	/**
	 * Gets the current version.
	 * 
	 * @return the current version
	 */
	public String getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * Sets the current version.
	 * 
	 * @param currentVersion
	 *            the new current version
	 */
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	
	/**
	 * Adds the to ignore list.
	 * 
	 * @param version
	 *            the version
	 */
	public void addToIgnoreList(String version) {
		if (ignoreVersions == null) {
			// Created lazily; a null set means no version is ignored.
			ignoreVersions = new HashSet<String>();
		}
		ignoreVersions.add(version);
	}

	/**
	 * Checks if is version ignored.
	 * 
	 * @param version
	 *            the version
	 * @return true, if is version ignored
	 */
	public boolean isVersionIgnored(String version) {
		if (ignoreVersions == null) {
			return false;
		}
		// The match is exact string equality, so "2.0" and "2.0.0" are different entries.
		return ignoreVersions.contains(version);
	}			
}
