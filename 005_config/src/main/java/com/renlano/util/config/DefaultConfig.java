/*
 * Keeps key/value pairs in memory only: every typed setter stores its value as a string in one
 * sorted map, and each getter parses that string back. A getter falls back to the caller's default
 * when the key is absent or, for numbers, when parsing fails. The map is created lazily on the
 * first successful set, so until then, and after clear, size is zero, lookups return defaults and
 * keySet returns null. A null value passed to a setter removes the key instead of storing it, and
 * flush does nothing.
 */
package com.renlano.util.config;

import com.renlano.util.config.util.DataHelper;

import java.util.Set;
import java.util.TreeMap;

public class DefaultConfig implements IConfig {
		
	/**
	 * Sorted map from key to the value's string form; null until the first set and again after
	 * clear.
	 */
	TreeMap<String, String> values;
	
	String name;
	
	public DefaultConfig() {}
	
	public DefaultConfig(String name) {
		this.name = name;
	}
	
	public void setBoolean(String key, Boolean value) {
		// A null key is ignored, since a naturally ordered TreeMap rejects null keys; a null value
		// deletes the entry instead.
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
			// Any stored text other than exactly "true" reads as false, so "TRUE" or "yes" gives
			// false, not the default.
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
		// The array is kept as one string built by DataHelper.implodeCsv and split again by
		// explodeCsv on read.
		values.put(key, DataHelper.implodeCsv(strings));
	}

	public String[] getStrings(String key, String[] defaultValues) {
		if (values != null && values.containsKey(key)) {
			String value = values.get(key);
			return DataHelper.explodeCsv(value);
		}
		return defaultValues;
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
			// This is the map's live key view, so removing from it removes entries here.
			return values.keySet();
		}
	}
	
	public String getName() {
		return name;
	}

	/**
	 * There is no storage behind this config, so there is nothing to write.
	 */
	public void flush() {
	}
	
	public void clear() {
		values = null;
	}


}
