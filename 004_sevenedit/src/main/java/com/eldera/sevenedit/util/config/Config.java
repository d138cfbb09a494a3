/*
 * Config keeps settings in memory only, as a sorted map of string keys to string values, with
 * typed getters and setters that convert to and from text. Each setter funnels into setString or
 * setStrings, which update the map and notify listeners through propertyChangeSupport. The getters
 * return the caller's default when the key is absent or the stored text does not parse. flush does
 * nothing, so values last only as long as the object.
 */
package com.eldera.sevenedit.util.config;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class Config implements IConfig {
	/**
	 * Sorted by key, so keySet iterates in natural string order.
	 */
	TreeMap<String,String> values = new TreeMap<String,String>();
	String name;
	/**
	 * The source of change events; each event's property name is the config key that changed.
	 */
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	public Config(String name) {
		this.name = name;
	}
	
	/**
	 * Leaves name null, so getName returns null for configs built this way.
	 */
	public Config() {
		
	}
	
	@Override
	public void setBoolean(String name, Boolean value) {
		setString(name, value != null ? value.toString(): null);
	}
	@Override
	public Boolean getBoolean(String name, Boolean defaultValue) {
		if ( !values.containsKey(name) ) return defaultValue;
		String value = values.get(name);
		// Only the exact lowercase text "true" reads as true; "TRUE" or "yes" read as false, not
		// as the default.
		return "true".equals(value);
	}
	
	
	@Override
	public void setDouble(String name, Double value) {
		setString(name, value != null ? value.toString(): null);
	}
	@Override
	public Double getDouble(String name, Double defaultValue) {
		if ( !values.containsKey(name) ) return defaultValue;
		String value = values.get(name);
		// Unparseable text such as "abc" falls back to defaultValue instead of throwing; the float
		// and integer getters below follow the same rule.
		try {
			return Double.parseDouble(value);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
	
	
	@Override
	public void setFloat(String name, Float value) {
		setString(name, value != null ? value.toString(): null);
	}
	@Override
	public Float getFloat(String name, Float defaultValue) {
		if ( !values.containsKey(name) ) return defaultValue;
		String value = values.get(name);
		try {
			return Float.parseFloat(value);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
	
	@Override
	public void setInteger(String name, Integer value) {
		setString(name, value != null ? value.toString(): null);
	}
	@Override
	public Integer getInteger(String name, Integer defaultValue) {
		if ( !values.containsKey(name) ) return defaultValue;
		String value = values.get(name);
		try {
			return Integer.parseInt(value);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
	
	
	@Override
	public int getSize() {
		return values != null ? values.size() : 0;
	}
	@Override
	public void setString(String name, String value) {
		// A null key is ignored without error.
		if ( name == null ) return;
		// A null value deletes the key through remove, which fires no change event.
		if ( value == null ) {
			remove(name);
			return;
		}
		// An absent key counts as "" for the comparison, so storing "" under a new key fires
		// nothing, while storing "x" fires with old value "".
		String oldValue = getString(name, null);
		if ( oldValue == null ) oldValue = "";
		values.put(name, value.toString());
		if ( !oldValue.equals(value) )
			propertyChangeSupport.firePropertyChange(name, oldValue, value);
	}
	@Override
	public String getString(String name, String defaultValue) {
		if ( values != null && values.containsKey(name))
		{ 
			return values.get(name);
		}
		return defaultValue;
	}
	@Override
	public void setStrings(String name, String[] strings) {
		if ( name == null ) return;
		if ( strings == null ) {
			remove(name);
			return;
		}
		String oldValue = getString(name, null);
		// The whole array becomes one string through Util, and getStrings reverses it with
		// csvToList.
		String newValue = Util.listToCSV(Arrays.asList(strings));
		values.put(name, newValue) ;
		// There is no equality check here; PropertyChangeSupport itself drops the event only when
		// old and new are equal and non-null, so a first write to an absent key always fires.
		propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
	}
	@Override
	public String[] getStrings(String name, String[] defaultValues) {
		if ( !values.containsKey(name) ) return defaultValues;
		String value = values.get(name);
		List<String> list = Util.csvToList(value);
		return list.toArray(new String[0]);
	}
	@Override
	public Color getColor(String name, Color defaultValue) {
		// setColor stores three entries: red, green, blue. Any other count, a non-integer entry,
		// or a component outside 0 to 255 yields the default. For example, 300 makes new Color
		// throw, and that exception is caught.
		String[] strs = getStrings(name, null);
		if ( strs == null ) return defaultValue;
		if ( strs.length != 3 ) return defaultValue;
		try {
			int r = Integer.parseInt(strs[0]);
			int g = Integer.parseInt(strs[1]);
			int b = Integer.parseInt(strs[2]);
			return new Color(r, g, b);
		} catch ( Exception ex ) {
			return defaultValue;
		}
	}
	
	@Override
	public void setColor(String name, Color value) {
		setStrings(name, new String[]{ Integer.toString(value.getRed()), Integer.toString(value.getGreen()), Integer.toString(value.getBlue()) });
	}
	
	@Override
	public Font getFont(String name, Font defaultValue) {
		// Entries are stored as name, size, style in that order, while the Font constructor takes
		// style before size, which is why the arguments appear swapped.
		String[] strs = getStrings(name, null);
		if ( strs == null ) return defaultValue;
		if ( strs.length != 3 ) return defaultValue;
		try {
			String fontName = strs[0];
			int size = Integer.parseInt(strs[1]);
			int style = Integer.parseInt(strs[2]);
			return new Font(fontName, style, size);
		} catch ( Exception ex ) {
			return defaultValue;
		}
	}
	
	@Override
	public void setFont(String name, Font value) {
		setStrings(name, new String[]{ value.getName(), Integer.toString(value.getSize()), Integer.toString(value.getStyle()) } );
	}
	
	public void remove(String name) {
		if ( values == null || name == null ) 
			return;
		values.remove(name);
	}
	@Override
	public boolean contains(String name) {
		if ( values == null || name == null ) return false;
		return values.containsKey(name);
	}
	@Override
	public Set<String> keySet() {
		if ( values == null ) return null;
		return values.keySet();
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void flush() {
		//Do nothing.
	}
	@Override
	public void clear() {
		values.clear();
	}
	@Override
	public void setIntegers(String name, List<Integer> values) {
		// Joins with commas and no spaces, so [3, 7, 12] becomes "3,7,12" and an empty list stores
		// "".
		StringBuilder sb = new StringBuilder();
		for ( int i=0; i<values.size(); i++ ) {
			sb.append(values.get(i).toString());
			if ( i != values.size() -1 ) {
				sb.append(',');
			}
		}
		this.setString(name, sb.toString());
	}
	@Override
	public List<Integer> getIntegers(String name, List<Integer> defaultValues) {
		try {
			String str = this.getString(name, null);
			if ( str == null ) return defaultValues;
			// "" comes from an empty list in setIntegers, so it maps back to a fixed-size empty
			// list rather than the default. A single non-numeric piece, as in "3,x", sends the
			// whole call to the default.
			if ( str.isEmpty() ) return Arrays.asList(new Integer[]{});
			ArrayList<Integer> list = new ArrayList<Integer>();
			String[] ary = str.split(",");
			for ( int i=0; i<ary.length; i++ ) {
				list.add(Integer.parseInt(ary[i]));
			}
			return list;
		} catch ( Exception ex ) {
			return defaultValues;
		}
	}
	@Override
	public <T> T getEnum(String name, Class<T> cl, T defValue) {
		String str = this.getString(name, null);
		if ( str == null ) return defValue;
		T value = findEnumConstant(cl, str);
		if ( value == null ) return defValue;
		return value;
	}
	@Override
	public void setEnum(String name, Object value) {
		this.setString(name, value != null ? value.toString() : null);
	}
	
	private <T> T findEnumConstant(Class<T> enumClass, String value) {
		// Matching is by toString, the same text setEnum stores; a stored value with no matching
		// constant makes getEnum return its default.
		T[] enumConstants = enumClass.getEnumConstants();
		for ( T t: enumConstants ) {
			if ( t.toString().equals(value)) return t;
		}
		return null;
	}
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
