package com.renlano.util.config;

import java.util.Set;

/**
 * An interface for getting and setting persistent key/value pairs 
 * as Java objects.
 * 
 * @see ConfigFactory
 */
public interface Config {
	
	/**
	 * Returns the number of stored key/value pairs; an empty config yields 0.
	 */
	public int getSize();

	/**
	 * Sets a Java string for the given key.
	 * 
	 * @param key the string key
	 * @param value the string value
	 */
	public void setString(String key, String value);
	
	/**
	 * Gets a Java string for the given key.
	 * 
	 * @param key the string key
	 * @param defaultValues the value to return when the key is not found
	 * @return Returns the String or default value when not found
	 */
	public String getString(String key, String defaultValues);
	
	
	/**
	 * Sets Java strings for the given key.
	 * 
	 * @param key the string key
	 * @param strings the array of strings to be stored in the config
	 */
	public void setStrings(String key, String[] strings);

	/**
	 * Gets Java strings for the given key.
	 * 
	 * @param key the string key
	 * @param defaultValues the values to return when no keys are found
	 * @return Returns the array of strings or default values when not found
	 */
	public String[] getStrings(String key, String[] defaultValues);
	
	/**
	 * Gets a Java integer for the given key.
	 * 
	 * @param key the string key
	 * @param defaultInteger the value to return when the key is not found
	 * @return Returns the Integer or default value when not found
	 */
	public Integer getInteger(String key, Integer defaultInteger);
	
	/**
	 * Sets a Java integer for the given key. 
	 * 
	 * @param key the string key
	 * @param value the Integer to store for the given key
	 */
	public void setInteger(String key, Integer value);
	
	/**
	 * Gets a Java boolean for the given key.
	 * 
	 * @param key the string key
	 * @param defaultBoolean the value to return when the key is not found
	 * @return Returns boolean or the default value when not found
	 */
	public Boolean getBoolean(String key, Boolean defaultBoolean);
	
	/**
	 * Sets the Java boolean for the given key. 
	 * 
	 * @param key the string key
	 * @param value the Boolean to store for the given key
	 */
	public void setBoolean(String key, Boolean value);
	
	/**
	 * Gets a Java double for the given key.
	 * 
	 * @param key the string key
	 * @param defaultDouble the value to return when the key is not found
	 * @return the Double or default value when not found
	 */
	public Double getDouble(String key, Double defaultDouble);
	
	/**
	 * Sets a Java double for the given key.
	 * 
	 * @param key the string key
	 * @param value the Double to store for the given key
	 */
	public void setDouble(String key, Double value);
	
	/**
	 * Gets a Java float for the given key.
	 * 
	 * @param key the string key
	 * @param defaultFloat the value to return when the key is not found
	 * @return the Float or default value when not found
	 */
	public Float getFloat(String key, Float defaultFloat);
	
	/**
	 * Sets a Java float for the given key.
	 * 
	 * @param key the string key
	 * @param value the Float to store for the given key
	 */
	public void setFloat(String key, Float value);

	/**
	 * Removes the string key/value pair stored by the config.
	 * 
	 * @param key the string key to remove from the config
	 */
	public void remove(String key);
	
	/**
	 * Returns whether the value by a given string key exists in the underlying config.
	 * 
	 * @param key the string key
	 * @return true if the value exists or false if an entry is not found
	 */
	public boolean contains(String key);
	
	/**
	 * Returns the set of keys for the values stored in the config. 
	 * 
	 * @return set of keys or null if no values are stored
	 */
	public Set<String> keySet();
	
	
	/**
	 * Flushes the changes to disc or whatever storage mechanism the 
	 * Config is employing.
	 */
	public void flush();
	
	/**
	 * Gets the name of this particular configuration. 
	 * 
	 */
	public String getName();
	
	/**
	 * Gets the factory that created the config.
	 * 
	 * @return the config factory
	 */
	public ConfigFactory getFactory();
	
}
