/*
 * Keeps string key-value settings in a sorted in-memory map that mirrors one text file of
 * key=value lines. The constructors read the file once through load. Every typed setter turns its
 * value into text in the map, and every typed getter parses that text back, falling back to the
 * caller's default when the key is missing or the text does not parse. Nothing reaches disk until
 * save or flush runs, and both rewrite the whole file from the map.
 */
package com.renlano.util.config;

import com.renlano.util.config.util.DataHelper;

import java.awt.Color;
import java.awt.Font;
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

/**
 * Stores configuration in a single file.
 *
 */
public class FileConfig implements IConfig {

	/**
	 * Sorted by key, so save writes the lines in key order and keySet iterates the same way.
	 */
	TreeMap<String,String> values = new TreeMap<>();
	String name = "";
	File file;

	/**
	 * Reads the file at once; a file that does not exist leaves the map empty rather than failing.
	 */
	public FileConfig(File file) {
		this.file = file;
		this.load();
	}

	public FileConfig(String name, File file) {
		this.name = name;
		this.file = file;
		this.load();
	}

	/**
	 * A null name is ignored and a null value removes the key, the same rule each scalar setter
	 * follows.
	 */
	@Override
	public void setBoolean(String name, Boolean value) {

		if (name == null) {
			return;
		}

		if (value == null) {
			remove(name);
			return;
		}

		values.put(name, value.toString());
	}

	/**
	 * Any stored text other than exactly "true" reads as false, so "TRUE" or "yes" gives false
	 * rather than the default.
	 */
	@Override
	public Boolean getBoolean(String name, Boolean defaultValue) {

		if (! values.containsKey(name)) {
			return defaultValue;
		}

		String value = values.get(name);
		return "true".equals(value);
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

		values.put(name, value.toString());
	}

	@Override
	public Double getDouble(String name, Double defaultValue) {

		if (! values.containsKey(name)) {
			return defaultValue;
		}

		String value = values.get(name);

		// Unparsable text such as "abc" gives the default rather than an exception.
		try {
			return Double.parseDouble(value);
		}

		catch (Exception e) {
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

		values.put(name, value.toString());
	}

	@Override
	public Float getFloat(String name, Float defaultValue) {

		if (! values.containsKey(name)) {
			return defaultValue;
		}

		String value = values.get(name);

		try {
			return Float.parseFloat(value);
		}

		catch (Exception e) {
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

		values.put(name, value.toString());
	}

	@Override
	public Integer getInteger(String name, Integer defaultValue) {

		if (! values.containsKey(name)) {
			return defaultValue;
		}

		String value = values.get(name);

		try {
			return Integer.parseInt(value);
		}

		catch (Exception e) {
			return defaultValue;
		}
	}


	@Override
	public int getSize() {
		return values != null ? values.size() : 0;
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

		values.put(name, value.toString());
	}

	@Override
	public String getString(String name, String defaultValue) {

		if (! values.containsKey(name)) {
			return defaultValue;
		}

		return values.get(name);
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

		// The array is joined into one line by DataHelper.implodeCsv, and getStrings splits it
		// back with explodeCsv.
		values.put(name, DataHelper.implodeCsv(strings));
	}

	@Override
	public String[] getStrings(String name, String[] defaultValues) {

		if (! values.containsKey(name)) {
			return defaultValues;
		}

		String value = values.get(name);
		return DataHelper.explodeCsv(value);
	}


	@Override
	public Color getColor(String name, Color defaultValue) {

		// Stored as three entries of red, green and blue, so "255,128,0" gives Color(255, 128, 0).
		// Any other entry count, a non-number, or a component outside 0 to 255 (which Color
		// rejects) yields the default.
		String[] strs = getStrings(name, null);
		if (strs == null) return defaultValue;
		if (strs.length != 3) return defaultValue;

		try {
			int r = Integer.parseInt(strs[0]);
			int g = Integer.parseInt(strs[1]);
			int b = Integer.parseInt(strs[2]);
			return new Color(r,g,b);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public void setColor(String name, Color value) {
		setStrings(name, new String[] {
				Integer.toString(value.getRed()),
				Integer.toString(value.getGreen()),
				Integer.toString(value.getBlue())
		});
	}


	@Override
	public Font getFont(String name, Font defaultValue) {

		// Entries are stored as name, size, style, while the Font constructor takes name, style,
		// size, hence the reordered arguments below.
		String[] strs = getStrings(name, null);
		if (strs == null) return defaultValue;
		if (strs.length != 3) return defaultValue;

		try {

			String fontName = strs[0];
			int size = Integer.parseInt(strs[1]);
			int style = Integer.parseInt(strs[2]);

			return new Font(fontName, style, size);
		}

		catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public void setFont(String name, Font value) {
		setStrings(name, new String[] {
				value.getName(),
				Integer.toString(value.getSize()),
				Integer.toString(value.getStyle())
		});
	}

	public File getFile() {
	    return file;
	}

	private void load() {

		if (! file.exists()) return;

		values.clear();

		try (FileInputStream is = new FileInputStream(file)) {

			// Reads with the platform default charset, the same one the writer in save uses.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;

			while ((line = reader.readLine()) != null) {

				// Splits at the first '=', so values may contain '=' but keys cannot: "a=b=c"
				// gives key "a" and value "b=c". Lines with no '=' are skipped.
				int idx = line.indexOf('=');
				if (idx == -1) continue;

				String key = line.substring(0, idx);
				String value = line.substring(idx + 1);

				values.put(key, value);
			}
		}

		catch (Exception e) {
			throw new RuntimeException("Error loading config file.", e);
		}
	}

	public void save() {

		try {

			// An empty map deletes the file instead of writing an empty one, so clear followed by
			// save removes it.
			if (values.size() == 0) {
				file.delete();
				return;
			}

			// Creates missing parent folders so that the first save into a new directory works.
			File folder = file.getParentFile();
			if (folder != null && ! folder.exists()) {
				folder.mkdirs();
			}

			FileOutputStream os = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

			Set<String> keys = values.keySet();

			for (String key : keys) {

				String value = getString(key, null);

				if (value != null) {
					writer.write(key + "=" + value);
					writer.write('\n');
				}

				writer.flush();
			}

			writer.close();
			os.close();
		}

		catch (Exception e) {
			throw new RuntimeException("Error saving config file.", e);
		}
	}

	@Override
	public void setIntegers(String name, List<Integer> values) {

		StringBuilder sb = new StringBuilder();

		// Joins with commas and no spaces, so [3, 7] is stored as "3,7" and an empty list as "".
		for (int i=0; i<values.size(); i++) {
			sb.append(values.get(i).toString());
			if (i != values.size() - 1) sb.append(',');
		}

		setString(name, sb.toString());
	}

	@Override
	public List<Integer> getIntegers(String name, List<Integer> defaultValues) {

		try {

			String str = getString(name, null);

			if (str == null) return defaultValues;

			// The empty string written for an empty list reads back as an empty fixed-size list,
			// not the default.
			if (str.isEmpty()) {
				return Arrays.asList(new Integer[0]);
			}

			ArrayList<Integer> list = new ArrayList<>();

			// Any element that Integer.parseInt rejects, including one with spaces, sends the
			// whole call to the default.
			String[] ary = str.split(",");

			for (int i=0; i<ary.length; i++) {
				list.add(Integer.parseInt(ary[i]));
			}

			return list;
		}

		catch (Exception e) {
			return defaultValues;
		}
	}

	@Override
	public void remove(String name) {
		if (values == null || name == null) return;
		values.remove(name);
	}

	@Override
	public boolean contains(String name) {
		if (values == null || name == null) return false;
		return values.containsKey(name);
	}

	/**
	 * Returns the map's live key view, so removals through it change this config.
	 */
	@Override
	public Set<String> keySet() {
		if (values == null) return null;
		return values.keySet();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void flush() {
		save();
	}

	/**
	 * Only empties memory; the file changes at the next save, which then deletes it.
	 */
	@Override
	public void clear() {
		values.clear();
	}
}
