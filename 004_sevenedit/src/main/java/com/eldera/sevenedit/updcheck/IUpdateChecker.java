package com.eldera.sevenedit.updcheck;

/**
 * The Interface IUpdateChecker.
 */
public interface IUpdateChecker {

    /**
     * Check.
     */
    public void check();

    /**
     * Checks if is newer version available.
     * 
     * @return true, if is newer version available
     */
    public boolean isNewerVersionAvailable();

    /**
     * Gets the newer version.
     * 
     * @return the newer version
     */
    public String getNewerVersion();
}
