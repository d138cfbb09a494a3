/*
 * ConfigFactory hands out one FileConfig per name, backed by name.cfg in the given folder, and
 * caches it so repeated calls share one instance and its unsaved changes. flushCache saves every
 * cached config and drops the cache, so the next getConfig reloads from disk.
 */
package com.eldera.sevenedit.util.config;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class ConfigFactory implements IConfigFactory {
	File folder;
	/**
	 * Created on the first getConfig call and reset to null by flushCache.
	 */
	HashMap<String,FileConfig> configs;
	
	public ConfigFactory(File folder) {
		this.folder = folder;
	}
	
	@Override
	public IConfig getConfig(String name) {
		FileConfig config = null;
		if ( configs != null ) {
			config = configs.get(name);
		}
		if ( config == null )
		{
			// For example, name "editor" maps to folder/editor.cfg; the FileConfig constructor
			// reads that file at once if it exists.
			File file = new File(folder.getAbsolutePath() + File.separator + name + ".cfg");
			config = new FileConfig(name, file);
			if ( configs == null ) configs = new HashMap<String, FileConfig>(1);
			configs.put(name, config);
		}
		return config;
	}
	
	public int getConfigsCachedCount() {
		return configs != null ? configs.size() : 0;
	}
	
	public void flushCache() {
		if ( configs == null || configs.size() == 0 ) return;
		if ( !folder.exists() ) folder.mkdirs();
		Set<String> keys = configs.keySet();
		for (String key : keys) {
			// The key comes from the cache, so this returns the cached instance rather than
			// loading a fresh one.
			FileConfig config = (FileConfig) getConfig(key);
			if ( config != null ) 
				config.save();
		}
		configs = null;
	}

}
