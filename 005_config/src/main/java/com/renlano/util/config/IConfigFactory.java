/*
 * Supplies a config for a given id, as FolderConfigFactory does.
 */
package com.renlano.util.config;

public interface IConfigFactory {
	
	public IConfig getConfig(String id);
}
