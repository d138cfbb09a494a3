/*
 * Keeps the list of delimiter profiles and mirrors it to a key/value configuration store. load
 * rebuilds the list from numbered key pairs preset.name.N and preset.data.N, starting at 0 and
 * stopping at the first missing name. save clears the store, writes the current list back under
 * the same numbering, then flushes. Each data value holds the five delimiter characters joined by
 * semicolons; delimitersToString writes it and parseDelimiters reads it.
 */
package com.eldera.sevenedit.model.delim.data;

import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.config.IConfig;

import java.util.ArrayList;
import java.util.List;

public class DataDelimitersProfileManager {

	List<DataDelimitersProfile> profiles;
	IConfig config;
	
	public DataDelimitersProfileManager(IConfig config) {
		this.config = config;
	}
	
	public void load() {
		try {
			profiles = new ArrayList<DataDelimitersProfile>(2);
			int cnt = 0;
			boolean end = false;
			while (!end) {
				String nameKey = "preset.name." + cnt;
				String dataKey = "preset.data." + cnt;
				// Numbering must be contiguous because this return ends loading. With keys for 0,
				// 1 and 3, only two profiles load.
				if (!config.contains(nameKey)) return;
				String name = config.getString(nameKey, "Untitled");
				// A missing data key falls back to this five-token default.
				String data = config.getString(dataKey, "|;^;~;\\;&");
				DataDelimitersProfile preset = new DataDelimitersProfile(name, parseDelimiters(data));
				profiles.add(preset);
				cnt++;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save() {
		try {
			// Clearing first removes the keys of profiles deleted since the last save. Otherwise a
			// leftover preset.name.N past the new size would come back on the next load.
			config.clear();
			if (profiles == null) return;
			int n = profiles.size();
			for (int i = 0; i < n; i++) {
				String nameKey = "preset.name." + i;
				String dataKey = "preset.data." + i;
				String name = profiles.get(i).getName();
				Delimiters delimiters = profiles.get(i).getDelimiters();
				config.setString(nameKey, name);
				config.setString(dataKey, delimitersToString(delimiters));
			}
			config.flush();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String delimitersToString(Delimiters delimiters) {
		StringBuffer sb = new StringBuffer();
		sb.append(delimiters.getFieldDelimiter());
		sb.append(';');
		sb.append(delimiters.getComponentDelimiter());
		sb.append(';');
		sb.append(delimiters.getRepeatDelimiter());
		sb.append(';');
		sb.append(delimiters.getEscapeDelimiter());
		sb.append(';');
		sb.append(delimiters.getSubcomponentDelimiter());
		return sb.toString();
	}
	
	/**
	 * Input that does not split into exactly five tokens yields default Delimiters, as does any
	 * token whose charAt(0) throws. Only the first character of each token is used, so a token
	 * "ab" sets 'a'.
	 */
	private Delimiters parseDelimiters(String data) {
		try {
			Delimiters delimiters = new Delimiters();
			String[] tokens = StringHelper.explode(data, ';');
			if (tokens.length != 5) return delimiters;
			delimiters.setFieldDelimiter(tokens[0].charAt(0));
			delimiters.setComponentDelimiter(tokens[1].charAt(0));
			delimiters.setRepeatDelimiter(tokens[2].charAt(0));
			delimiters.setEscapeDelimiter(tokens[3].charAt(0));
			delimiters.setSubcomponentDelimiter(tokens[4].charAt(0));
			return delimiters;
		}
		catch (Exception e) {
			return new Delimiters();
		}
	}
	
	public DataDelimitersProfile findProfileByName(String presetName) {
		if (presetName == null) return null;
		int n = profiles.size();
		for (int i = 0; i < n; i++) {
			DataDelimitersProfile record = profiles.get(i);
			if (presetName.equals(record.getName())) return record;
		}
		return null;
	}

	/**
	 * All five characters must match, and names are ignored. The first matching profile in list
	 * order is returned.
	 */
	public DataDelimitersProfile findProfileByDelimiters(Delimiters delimiters) {
		if (delimiters == null) return null;
		int n = profiles.size();
		for (int i = 0; i < n; i++) {
			DataDelimitersProfile record = profiles.get(i);
			Delimiters d = record.getDelimiters();
			if ((d.getFieldDelimiter() == delimiters.getFieldDelimiter()) && (d.getComponentDelimiter() == delimiters.getComponentDelimiter()) 
					&& (d.getSubcomponentDelimiter() == delimiters.getSubcomponentDelimiter()) && (d.getEscapeDelimiter() == delimiters.getEscapeDelimiter()) 
					&& (d.getRepeatDelimiter() == delimiters.getRepeatDelimiter())) return record;
		}
		return null;
	}

	public void addProfile(DataDelimitersProfile profile) {
		if (profiles == null) profiles = new ArrayList<DataDelimitersProfile>(2);
		profiles.add(profile);
	}
	
	/**
	 * DataDelimitersProfile does not override equals, so this removes only that same instance, not
	 * another profile with the same name and delimiters.
	 */
	public void removeProfile(DataDelimitersProfile profile) {
		if (profiles == null) return;
		profiles.remove(profile);
	}
	
	public List<DataDelimitersProfile> getProfiles() {
		return profiles;
	}

}
