/*
 * Hands out file-backed configs by name, each stored as name.cfg in one folder, so name "ui" maps
 * to folder/ui.cfg. Configs are cached, so repeated requests for a name share one instance and its
 * unsaved changes. flushCache saves every cached config and then empties the cache, so the next
 * request rereads the file.
 */
package com.renlano.util.config;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FolderConfigFactory implements IConfigFactory {
	
	File folder;
	
	HashMap<String, FileConfig> configs;
	
	public FolderConfigFactory(File folder) {
		this.folder = folder;
	}

	public IConfig getConfig(String name) {
		FileConfig config = null;
		if (configs != null) {
			config = configs.get(name);
		}
		if (config == null) {
			File file = new File(folder.getAbsolutePath() + File.separator + name + ".cfg");
			config = new FileConfig(name, file);
			if (configs == null) {
				configs = new HashMap<String, FileConfig>(1);
			}
			configs.put(name, config);
		}
		return config;
	}
	
	public int getConfigsCachedCount() {
		return (configs != null) ? configs.size() : 0;
	}
	
	public void flushCache() {
		if (configs == null || configs.size() == 0) {
			return;
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Set<String> keys = configs.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			FileConfig config = (FileConfig)getConfig(key);
			if (config != null) {
				config.save();
			}
		}
		configs = null;
	}



}
