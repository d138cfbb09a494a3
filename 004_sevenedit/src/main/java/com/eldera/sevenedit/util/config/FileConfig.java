/*
 * FileConfig is the disk-backed store: it loads key=value lines from its file when constructed and
 * serves typed getters and setters from a sorted in-memory map. It writes the map back only when
 * save or flush is called. Every setter funnels into setString, which updates the map and fires
 * change events, so edits made before save exist only in memory.
 */
package com.eldera.sevenedit.util.config;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class FileConfig implements IConfig {
	File file;
	TreeMap<String,String> values = new TreeMap<>();
	/**
	 * Stays "" when the one-argument constructor is used.
	 */
	String name = "";
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	public FileConfig(File file) {
		this.file = file;
		// Reads the file immediately, so a read failure surfaces as a RuntimeException from the
		// constructor.
		load();
	}
	
	public FileConfig(String name, File file) {
		this.name = name;
		this.file = file;
		load();
	}
	
	@Override
	public void setBoolean(String name, Boolean value) {
		setString(name, value != null ? value.toString(): null);
	}
	@Override
	public Boolean getBoolean(String name, Boolean defaultValue) {
		if ( !values.containsKey(name) ) return defaultValue;
		String value = values.get(name);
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
		if ( name == null ) return;
		// A null value removes the key. Events carry the raw old value, which is null when the key
		// was absent. PropertyChangeSupport drops an event only when old and new are equal and
		// non-null, so storing the same text again is silent.
		String oldValue = getString(name, null);
		if ( value != null )
			values.put(name, value.toString());
		else
			values.remove(name);
		propertyChangeSupport.firePropertyChange(name, oldValue, value);
	}
	@Override
	public String getString(String name, String defaultValue) {
		if ( !values.containsKey(name)) return defaultValue; 
		return values.get(name);
	}
	@Override
	public void setStrings(String name, String[] strings) {
		if ( name == null ) return;
		// Routed through setString, so writing a list whose text equals the stored one fires no
		// event.
		String newValue = Util.listToCSV(Arrays.asList(strings));
		setString(name, newValue);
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
		// Stored order is name, size, style, while the Font constructor takes style before size,
		// which is why the arguments appear swapped.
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
	
	public File getFile() {
		return file;
	}
	
	private void load() {
		// A missing file is not an error and leaves the map empty.
		if ( !file.exists() ) return;
		values.clear();
		try {
			String line;
			try (FileInputStream is = new FileInputStream(file)) {
				BufferedReader reader = new BufferedReader(
					new InputStreamReader(is)
				);
				while ((line = reader.readLine()) != null) {
					// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; values
					// may contain '=' but keys cannot. Text is decoded with the platform default
					// charset.
					int idx = line.indexOf('=');
					if ( idx == -1 ) {
						/* Lines without '=' are skipped. */
					} else {
						String key = line.substring(0, idx);
						String value = line.substring(idx+1);
						values.put(key, value);
					}
				}
			}
		} catch ( Exception ex ) {
			throw new RuntimeException("Error loading config file.", ex);
		}
	}
	
	public void save() {
		try {
			// An empty map deletes the file instead of writing an empty one, so after clear() and
			// save() no file remains.
			if ( values.size() == 0 ) {
				file.delete();
				return;
			}
			File folder = file.getParentFile();
			// Creates missing parent directories. getParentFile returns null for a bare relative
			// name, and the file is then written relative to the working directory.
			if ( folder != null && !folder.exists() ) folder.mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
			Set<String> keys = values.keySet();
			// Keys come out in sorted order because values is a TreeMap. Each is written as one
			// key=value line ending in '\n', which load reads back line by line, and encoded with
			// the platform default charset to match load.
			for (String key : keys) {
				String value = getString(key, null);
				if ( value != null ) {
					writer.write(key + "=" + value);
					writer.write('\n');	
				}
				writer.flush();
			}
			writer.close();
			os.close();
		} catch ( Exception ex ) {
			// Any I/O failure during the write is rethrown unchecked.
			throw new RuntimeException("Error saving config file.", ex);
		}
	}
	
	@Override
	public void setIntegers(String name, List<Integer> values) {
		// Joins with commas and no spaces: [3, 7, 12] becomes "3,7,12", and an empty list stores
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
			// An empty string maps back to an empty list rather than the default; one bad piece,
			// as in "3,x", returns the default for the whole list.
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
		// Writes to disk through save, including deleting the file when the map is empty.
		save();
	}
	
	@Override
	public void clear() {
		// Clears memory only; the file changes on the next save.
		values.clear();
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
		// Compared by toString, matching the text setEnum stores.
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
