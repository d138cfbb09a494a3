/*
 * Provides one shared list of three built-in segment delimiter profiles: carriage return, carriage
 * return plus line feed, and line feed. It looks them up by name or by delimiter string and
 * returns the first match, or null.
 */
package com.eldera.sevenedit.model.delim.sgm;

import java.util.ArrayList;
import java.util.List;

public class SegmentDelimiterList {

	static SegmentDelimiterList _instance;
	List<SegmentDelimiterProfile> profiles = new ArrayList<SegmentDelimiterProfile>(2);
	
	private SegmentDelimiterList() {
		profiles.add(new SegmentDelimiterProfile("HL7 Default", "\r"));
		profiles.add(new SegmentDelimiterProfile("Windows", "\r\n"));
		profiles.add(new SegmentDelimiterProfile("Unix", "\n"));
	}
	
	public static SegmentDelimiterList getInstance() {
		// The instance is created on the first call. Every later call returns the same instance
		// and therefore the same mutable list.
		if (_instance == null) _instance = new SegmentDelimiterList();
		return _instance;
	}
	
	public List<SegmentDelimiterProfile> getProfiles() {
		return profiles;
	}
	
	public SegmentDelimiterProfile findProfileByName(String name) {
		if ((profiles == null) || (name == null)) return null;
		int n = profiles.size();
		for (int i = 0; i < n; i++) if (name.equals(profiles.get(i).getName())) return profiles.get(i);
		return null;
	}

	public SegmentDelimiterProfile findProfileByDelimiter(String delimiter) {
		if ((delimiter == null) || (profiles == null)) return null;
		int n = profiles.size();
		for (int i = 0; i < n; i++) {
			SegmentDelimiterProfile record = profiles.get(i);
			if (delimiter.equals(record.getDelimiter())) return record;
		}
		return null;
	}
	
}
