package com.renlano.util.config;

/**
 * Creates Config instances by id and writes them back to storage on request.
 */
public interface ConfigFactory {
	
	/**
	 * Gets a config.
	 */
	public Config getConfig(String configId);
	
	/**
	 * Flushes the config.
	 */
	public void flushConfig(String configId);
}
