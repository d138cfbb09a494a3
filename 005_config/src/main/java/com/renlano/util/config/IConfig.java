/*
 * Declares typed key/value configs: setters and getters for strings, string arrays, integers,
 * booleans, doubles and floats, each getter taking a default, plus size, removal, lookup, key
 * listing, name, clear and flush; the in-memory and file-backed configs both implement it.
 */
package com.renlano.util.config;

import java.util.Set;

public interface IConfig {
	
	public int getSize();

	public void setString(String key, String value);
	
	public String getString(String key, String defaultValues);
	
	public void setStrings(String key, String[] strings);

	public String[] getStrings(String key, String[] defaultValues);
	
	public Integer getInteger(String key, Integer defaultInteger);
	
	public void setInteger(String key, Integer value);
	
	public Boolean getBoolean(String key, Boolean defaultBoolean);
	
	public void setBoolean(String key, Boolean value);
	
	public Double getDouble(String key, Double defaultDouble);
	
	public void setDouble(String key, Double value);
	
	public Float getFloat(String key, Float defaultFloat);
	
	public void setFloat(String key, Float value);

	public void remove(String key);
	
	public boolean contains(String key);
	
	public Set<String> keySet();
	
	public String getName();
	
	public void clear();
	
	public void flush();
	


}
