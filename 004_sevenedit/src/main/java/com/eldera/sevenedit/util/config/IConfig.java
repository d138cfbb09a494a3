/*
 * IConfig is the contract shared by Config and FileConfig for a named settings store. It maps
 * string keys to values that are read through typed getters taking a fallback, written through
 * typed setters, and watched through property-change listeners. flush asks the store to persist,
 * which FileConfig does by saving and Config ignores.
 */
package com.eldera.sevenedit.util.config;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

public interface IConfig {
	int getSize();
	
	/**
	 * In both implementations a null value removes the key.
	 */
	void setString(String name, String value);
	String getString(String name, String defaultValue);
	
	void setStrings(String name, String[] strings);
	String[] getStrings(String name, String[] defaultValues);
	
	Integer getInteger(String name, Integer defaultValue);
	void setInteger(String name, Integer value);
	
	void setIntegers(String name, List<Integer> values);
	List<Integer>getIntegers(String name, List<Integer> defaultValues);
	
	Boolean getBoolean(String name, Boolean defaultValue);
	void setBoolean(String name, Boolean value);
	
	Double getDouble(String name, Double defaultValue);
	void setDouble(String name, Double value);
	
	Float getFloat(String name, Float defaultValue);
	void setFloat(String name, Float value);
	
	Color getColor(String name, Color defaultValue);
	void setColor(String name, Color value);
	
	Font getFont(String name, Font defaultValue);
	void setFont(String name, Font value);
	
	boolean contains(String name);

	Set<String> keySet();
	String getName();
	
	void clear();
	void flush();
	
	<T> T getEnum(String name, Class<T> cl, T defValue) ;
	/**
	 * Stores value.toString(), which getEnum matches against each constant's toString.
	 */
	void setEnum(String name, Object value);
	
	/**
	 * Listeners receive the config key as the event's property name.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);
	void removePropertyChangeListener(PropertyChangeListener listener);
}
