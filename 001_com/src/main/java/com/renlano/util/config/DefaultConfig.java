/*
 * Stores configuration as strings in a key-sorted map, turning each typed value into text on set
 * and parsing it back on get. Every setter ignores a null key and treats a null value as a
 * removal. The getters fall back to the caller's default when the key is absent, and the parsing
 * getters also when parsing fails. Colours and fonts are stored as three-element string lists
 * through the same CSV helpers that setStrings and getStrings use. clear() drops the map itself,
 * so setters re-create it on demand and every reader checks for null first.
 */
package com.renlano.util.config;

import com.renlano.util.config.util.DataHelper;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

// standard implementation of IConfig using a Java TreeMap
public class DefaultConfig implements IConfig {
	/**
	 * Null after clear(), and only created again by the next setter that stores a value.
	 */
	TreeMap<String, String> values = new TreeMap<String, String>();
	String name;
	
	public DefaultConfig(String name) {
		this.name = name;
	}
	
	public DefaultConfig() {
	}
	
	@Override
	public void setBoolean(String name, Boolean value) {
		if (name == null) {
			return;
		}
		
		if (value == null) {
			remove(name);
			return;
		}
		
		// The map can only be null here after clear(), so it is re-created.
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		
		values.put(name, value.toString());
	}
	
	
	@Override
	public Boolean getBoolean(String name, Boolean defaultValue) {
		if ( (values != null) && values.containsKey(name)) {
			String value = values.get(name);
			// Any stored text other than exactly "true" reads as false, not as the default. Both
			// "TRUE" and "yes" give false.
			return "true".equals(value);
		}
		
		else {
			return defaultValue;
		}
	}

	@Override
	public void setDouble(String name, Double value) {
		if (name == null) {
			return;
		}
		
		if (value == null) {
			remove(name);
			return;
		}
		
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		
		values.put(name, value.toString());
	}
	
	@Override
	public Double getDouble(String name, Double defaultValue) {
		if ( (values != null) && values.containsKey(name)) {
			String value = values.get(name);
			try {
				// Unparseable text such as "abc" falls back to the default instead of throwing.
				return Double.parseDouble(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		
		else {
			return defaultValue;
		}
	}

	@Override
	public void setFloat(String name, Float value) {
		if (name == null) {
			return;
		}
		
		if (value == null) {
			remove(name);
			return;
		}
		
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		
		values.put(name, value.toString());
	}
	
	@Override
	public Float getFloat(String name, Float defaultValue) {
		if ( (values != null) && values.containsKey(name)) {
			String value = values.get(name);
			try {
				return Float.parseFloat(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		
		else {
			return defaultValue;
		}
	}

	@Override
	public void setInteger(String name, Integer value) {
		if (name == null) {
			return;
		}
		
		if (value == null) {
			remove(name);
			return;
		}
		
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		
		values.put(name, value.toString());
	}

	@Override
	public Integer getInteger(String name, Integer defaultValue) {
		if ( (values != null) && values.containsKey(name)) {
			String value = values.get(name);
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		
		else {
			return defaultValue;
		}
	}
	
	@Override
	public int getSize() {
		return (values != null) ? values.size() : 0;
	}

	@Override
	public void setString(String name, String value) {
		if (name == null) {
			return;
		}
		
		if (value == null) {
			remove(name);
			return;
		}
		
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		
		values.put(name, value.toString());
	}

	@Override
	public String getString(String name, String defaultValue) {
		if ( (values != null) && values.containsKey(name)) {
			return values.get(name);
		}
		
		else {
			return defaultValue;
		}
	}

	@Override
	public void setStrings(String name, String[] strings) {
		if (name == null) {
			return;
		}
		
		if (strings == null) {
			remove(name);
			return;
		}
		
		if (values == null) {
			values = new TreeMap<String, String>();
		}
		
		// The array is stored as a single string through DataHelper, and getStrings splits it back
		// apart.
		values.put(name, DataHelper.implodeCsv(strings));
	}

	@Override
	public String[] getStrings(String name, String[] defaultValues) {
		if ( (values != null) && values.containsKey(name)) {
			String value = values.get(name);
			return DataHelper.explodeCsv(value);
		}
		
		else {
			return defaultValues;
		}
	}

	@Override
	public Color getColor(String name, Color defaultValue) {
		String[] strs = getStrings(name, null);
		
		if (strs == null) {
			return defaultValue;
		}
		
		// Exactly three parts are required, read as red, green and blue. Any other count gives the
		// default.
		if (strs.length != 3) {
			return defaultValue;
		}
		
		try {
			int r = Integer.parseInt(strs[0]);
			int g = Integer.parseInt(strs[1]);
			int b = Integer.parseInt(strs[2]);
			// A component outside 0 to 255, such as 300, makes the Color constructor throw, and
			// the catch returns the default.
			return new Color(r, g, b);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public void setColor(String name, Color value) {
		// Unlike the other setters this dereferences value, so a null colour is not treated as a
		// removal.
		setStrings(name, new String[] { Integer.toString(value.getRed()), Integer.toString(value.getGreen()), Integer.toString(value.getBlue()) } );
	}

	@Override
	public Font getFont(String name, Font defaultValue) {
		String[] strs = getStrings(name, null);
		
		if (strs == null) {
			return defaultValue;
		}
		
		if (strs.length != 3) {
			return defaultValue;
		}
		
		try {
			String fontName = strs[0];
			int size = Integer.parseInt(strs[1]);
			int style = Integer.parseInt(strs[2]);
			// The stored order is name, size, style, but the Font constructor takes style before
			// size, which is why the arguments are swapped here.
			return new Font(fontName, style, size);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public void setFont(String name, Font value) {
		setStrings(name, new String[] { value.getName(), Integer.toString(value.getSize()), Integer.toString(value.getStyle()) } );
	}
	
	@Override
	public void remove(String name) {
		if (values != null && name != null) {
			values.remove(name);
			return;
		}
	}
	
	@Override
	public boolean contains(String name) {
		if (values != null && name != null) {
			return values.containsKey(name);
		}

		return false;
	}
	
	@Override
	public Set<String> keySet() {
		// After clear() this returns null rather than an empty set. Otherwise it returns the map's
		// live key view.
		if (values == null) {
			return null;
		}
		
		return values.keySet();
	}
	
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Values live only in this map, so there is nothing to write out.
	 */
	@Override
	public void flush() {

	}
	
	@Override
	public void clear() {
		// Setting the map to null instead of emptying it means getSize reports 0, contains returns
		// false and remove does nothing. keySet also returns null until a setter runs.
		values = null;
	}

	@Override
	public void setIntegers(String name, List<Integer> values) {
		// The numbers are joined with plain commas, not the CSV helper. [1, 2, 3] becomes "1,2,3",
		// and an empty list becomes "", which getIntegers reads back as an empty list.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			sb.append(values.get(i).toString());
			if (i != values.size() - 1) {
				sb.append(',');
			}
		}
		setString(name, sb.toString());
	}

	@Override
	public List<Integer> getIntegers(String name, List<Integer> defaultValues) {
		try {
			String str = getString(name, null);
			
			if (str == null) {
				return defaultValues;
			}
			
			// An empty string means an empty list was stored, not that the key is missing. So this
			// returns an empty fixed-size list instead of the default.
			if (str.isEmpty()) {
				return Arrays.asList();
			}
			
			ArrayList<Integer> list = new ArrayList<Integer>();
			String[] ary = str.split(",");
			
			for (int i = 0; i < ary.length; i++) {
				// One bad element, such as "x" in "1,x,3" or " 2" with a leading space, throws
				// here and makes the method return the default for the whole list.
				list.add(Integer.parseInt(ary[i]));
			}
			
			return list;
		} catch (Exception e) {
			return defaultValues;
		}
	}
	
}
