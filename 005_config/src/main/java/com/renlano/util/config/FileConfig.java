/*
 * Backs a set of key/value pairs with a text file of key=value lines. The constructor reads the
 * file into a sorted in-memory map, the typed setters and getters work on that map just as the
 * in-memory config does, and flush or save rewrites the whole file from it. Nothing reaches disk
 * until save runs, and later edits to the file by others are not seen. Values are held as strings,
 * so getters parse on read and return the given default when a key is absent or unparsable.
 */
package com.renlano.util.config;

import com.renlano.util.config.util.DataHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class FileConfig implements IConfig {
	
	/**
	 * File read once at construction and later overwritten or deleted by save.
	 */
	File file;
	
	TreeMap<String, String> values;
	
	String name;
	
	/**
	 * The name stays null with this constructor; load runs at once, so a missing file simply
	 * leaves the map null.
	 */
	public FileConfig(File file) {
		this.file = file;
		load();
	}
	
	public FileConfig(String name, File file) {
		this.name = name;
		this.file = file;
		load();
	}
	
	



	public void setBoolean(String key, Boolean value) {
		if (key == null) {
			return;
		} else if (value == null) {
			remove(key);
			return;
		}
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		values.put(key, value.toString());
	}

	public Boolean getBoolean(String key, Boolean defaultBoolean) {
		if (values != null && values.containsKey(key)) {
			String value = values.get(key);
			// Only the exact text "true" reads as true; any other stored text gives false.
			return "true".equals(value) ? true : false;
		}
		return defaultBoolean;
	}

	public void setDouble(String key, Double value) {
		if (key == null) {
			return;
		} else if (value == null) {
			remove(key);
			return;
		}
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		values.put(key, value.toString());
	}

	public Double getDouble(String key, Double defaultDouble) {
		if (values != null && values.containsKey(key)) {
			String value = values.get(key);
			try {
				return Double.parseDouble(value);
			} catch (Exception e) {
				return defaultDouble;
			}
		}
		return defaultDouble;
	}

	public void setFloat(String key, Float value) {
		if (key == null) {
			return;
		} else if (value == null) {
			remove(key);
			return;
		}
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		values.put(key, value.toString());
	}

	public Float getFloat(String key, Float defaultFloat) {
		if (values != null && values.containsKey(key)) {
			String value = values.get(key);
			try {
				return Float.parseFloat(value);
			} catch (Exception e) {
				return defaultFloat;
			}
		}
		return defaultFloat;
	}

	public void setInteger(String key, Integer value) {
		if (key == null) {
			return;
		} else if (value == null) {
			remove(key);
			return;
		}
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		values.put(key, value.toString());
	}

	public Integer getInteger(String key, Integer defaultInteger) {
		if (values != null && values.containsKey(key)) {
			String value = values.get(key);
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return defaultInteger;
			}
		}
		return defaultInteger;
	}

	public int getSize() {
		return (values != null) ? values.size() : 0;
	}

	public void setString(String key, String value) {
		if (key == null) {
			return;
		} else if (value == null) {
			remove(key);
			return;
		}
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		values.put(key, value.toString());
	}

	public String getString(String key, String defaultValue) {
		if (values != null && values.containsKey(key)) {
			return values.get(key);
		}
		return defaultValue;
	}

	public void setStrings(String key, String[] strings) {
		if (key == null) {
			return;
		} else if (strings == null) {
			remove(key);
			return;
		}
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		values.put(key, DataHelper.implodeCsv(strings));
	}

	public String[] getStrings(String key, String[] defaultValues) {
		if (values != null && values.containsKey(key)) {
			String value = values.get(key);
			return DataHelper.explodeCsv(value);
		}
		return defaultValues;
	}

	public File getFile() {
		return file;
	}
	
	private void load() {
		// A missing file is not an error: the config starts empty and the file is created on the
		// first save that has values.
		if (!file.exists()) {
			return;
		}
		try {
			if (values == null) {
				values = new TreeMap<String, String>();
			}
			FileInputStream is = new FileInputStream(file);
			// Reads with the platform default charset, the same one save writes with.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {				
				// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; lines with no
				// '=', such as blank lines, are skipped, and a repeated key keeps its last value.
				int idx = line.indexOf('=');
				if (idx == -1) {
					continue;
				}
				String key = line.substring(0, idx);			
				String value = line.substring(idx + 1);
				values.put(key, value);
			}
			is.close();
		} catch(Exception e) {
			// Any read failure surfaces as an unchecked exception, so the constructor fails rather
			// than returning a half-loaded config.
			throw new RuntimeException("Error loading config file.", e);
		}
	}
	
	public void save() {
		try {
			// With nothing stored the file is deleted instead of written empty, so a cleared or
			// emptied config leaves no file behind.
			if (values == null || values.size() == 0) {
				file.delete();
				return;
			}
			File folder = file.getParentFile();
			// Missing parent folders are created first so the output stream can be opened.
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}
			FileOutputStream os = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));	
			
			Set<String> keys = values.keySet();
		
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = getString(key, null);
				if (value == null) {
					continue;
				}
				// Keys come out in sorted map order, one key=value per line, which is the format
				// load reads back.
				writer.write(key + "=" + value);
				writer.write('\n');
				writer.flush();
			}
			writer.close();
			os.close();
		} catch(Exception e) {
			throw new RuntimeException("Error saving config file.", e);
		}
	}
	
	public void remove(String key) {
		if (values == null || key == null) {
			return;
		}
		values.remove(key);
	}
	
	public boolean contains(String key) {
		if (values == null || key == null) {
			return false;
		}
		return values.containsKey(key);
	}
		

	public Set<String> keySet() {
		if (values == null) {
			return null;
		} else {
			return values.keySet();
		}
	}
	
	public String getName() {
		return name;
	}

	public void flush() {
		// Persists by rewriting the whole file from the map.
		save();
	}
	
	public void clear() {
		// Drops values in memory only; the file keeps them until the next save, which then deletes
		// it.
		values = null;
	}

	
}
