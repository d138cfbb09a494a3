/*
 * Loads sender profiles from a line-based key=value text format. read first collects every line
 * into a map. It then builds profiles from keys of the form config.N.*, counting N up from 0 and
 * stopping at the first index with no name key. Missing or unparsable values fall back to per-key
 * defaults. Framing byte lists are written as comma-separated hex; they are decoded to strings and
 * passed through Util.escape.
 */
package com.eldera.sevenedit.view.frames.sender.model.io;

import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
import com.eldera.sevenedit.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacySenderProfileReader {

	/**
	 * Reset by read, so it holds only the profiles from the latest input and stays null if none
	 * were found.
	 */
	List<SenderProfile> profiles;

	/**
	 * Opens the file, reads it with a fresh instance and returns that list, or null if the file
	 * holds no profile; any error is wrapped.
	 */
	public static List<SenderProfile> read(File file){
		try{
			FileInputStream is = new FileInputStream(file);
			LegacySenderProfileReader reader = new LegacySenderProfileReader();
			reader.read(is);
			is.close();
			return reader.getProfiles();
		}catch(Exception e){
			throw new RuntimeException("Error loading profiles from file.", e);
		}
	}
	public void read(InputStream is) {
		try{
			Map<String, String> props = loadProps(is);
			profiles = null;
			SenderProfile profile = null;
			int cnt = 0;
			// Indexes must be consecutive: with names for 0, 1 and 3, only two profiles load.
			while((profile = getProfile(props, cnt++)) != null){
				if(profiles == null)
					profiles = new ArrayList<SenderProfile>(2);
				profiles.add(profile);
			}
		}catch(Exception e){
			throw new RuntimeException("Error loading profiles.", e);
		}
	}
	private Map<String, String> loadProps(InputStream is) throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		// No charset is given, so the platform default decodes the bytes.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while((line = reader.readLine()) != null){
			if(line.length() == 0)
				continue;
			// Only a '#' in the first column marks a comment; blank lines and lines without '='
			// are skipped.
			if(line.charAt(0) == '#')
				continue;
			int idx = line.indexOf('=');
			if(idx == -1)
				continue;
			// Splits at the first '=' without trimming, so "a=b=c" maps key "a" to "b=c". A later
			// duplicate key overwrites an earlier one.
			String key = line.substring(0, idx);
			String value = line.substring(idx + 1);
			map.put(key, value);
		}
		return map;
	}
	/**
	 * Returns null when config.N.name is missing, which ends the loop in read.
	 */
	private SenderProfile getProfile(Map<String, String> props, int n) {
		try{
			String name = getString(props, "config." + n + ".name", null); 
			if(name == null)
				return null;

			SenderProfile profile = new SenderProfile();
			profile.setName(name);
			// Defaults when a key is absent: method 1, host localhost, port 21110, timeout 30000
			// and ack read true.
			profile.setMethod(getInteger(props, "config." + n + ".send.method", 1));
			profile.setTcpHost(getString(props, "config." + n + ".tcp.host", "localhost"));
			profile.setTcpPort(getInteger(props, "config." + n + ".tcp.port", 21110));
			profile.setTcpTimeout(getInteger(props, "config." + n + ".tcp.timeout", 30000));
			profile.setReadAck(getBoolean(props, "config." + n + ".ack.read", true));
			profile.setPostAckDelay(getInteger(props, "config." + n + ".ack.post.delay", 0));
			// A malformed byte list is printed and leaves the header unset, but the profile is
			// still returned.
			try{
				profile.setFramingHeader(Util.escape(unescapeHexString(getString(props, "config." + n + ".framing.header.bytes", "0xB"))));
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// The default footer "0x1C,0x0D" decodes to two chars with codes 28 and 13.
				profile.setFramingFooter(Util.escape(unescapeHexString(getString(props, "config." + n + ".framing.footer.bytes", "0x1C,0x0D"))));
			}catch(Exception e){
				e.printStackTrace();
			}
			getString(props, "config." + n + ".encoding.mode", "default");
			profile.setEncodingName(getString(props, "config." + n + ".encoding.name", null));

			return profile;
		}catch(Exception e){
			throw new RuntimeException("Error loading profiles.", e);
		}
	}
	private String getString(Map<String, String> props, String key, String defaultValue){
		String v = props.get(key);
		if(v == null)
			return defaultValue;
		return v;
	}
	/**
	 * Unparsable numbers, such as "12a", give the default rather than failing.
	 */
	private Integer getInteger(Map<String, String> props, String key, Integer defaultValue){
		String v = props.get(key);
		if(v == null)
			return defaultValue;
		try{
			return Integer.parseInt(v);
		}catch(Exception e){
			return defaultValue;
		}
	}
	private Boolean getBoolean(Map<String, String> props, String key, Boolean defaultValue){
		String v = props.get(key);
		if(v == null)
			return defaultValue;
		try{
			// parseBoolean does not throw; any text other than "true", in any letter case, gives
			// false.
			return Boolean.parseBoolean(v);
		}catch(Exception e){
			return defaultValue;
		}
	}
	/**
	 * Turns each "0x"-prefixed hex token into one char, so "0xB" gives a one-char string with code
	 * 11. Null or empty input returns null. Tokens are trimmed and the prefix check ignores case,
	 * so " 0X0d" is accepted.
	 */
	private String unescapeHexString(String hexStr){
		if(hexStr == null || hexStr.length() == 0)
			return null;
		String[] tokens = explode(hexStr, ',');
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<tokens.length;i++){
			String s = tokens[i].trim();
			if(!s.toUpperCase().startsWith("0x".toUpperCase()))
				throw new RuntimeException("Invalid data: '" + s + "'. Must start from '0x'.");
			int b = -1;
			try{
				b = Integer.parseInt(s.substring(2), 16);
			}catch(Exception e){
				throw new RuntimeException("Invalid data: '" + s + "'.");
			}
			// parseInt accepts a sign, so "0x-1" parses to -1 and is rejected here, as is "0x100".
			if(b<0||b>255)
				throw new RuntimeException("The value '" + s + "' is out of range [0x00..0xFF].");
			sb.append((char)b);
		}
		return sb.toString();
	}
	/**
	 * Splits on each separator and keeps empty pieces: "0x1C,,0x0D" gives three tokens, and the
	 * empty middle one then fails the prefix check.
	 */
	private String[] explode(String str, char sep){
		if(str == null)
			return null;
		int lineLen = str.length();
		if(lineLen == 0)
			return new String[]{str};
		int cnt = 1;
		for(int i=0;i<lineLen;i++){
			char c = str.charAt(i);
			if(c != sep)
				continue;
			cnt++;
		}
		if(cnt == 1)
			return new String[]{str};
			
		StringBuffer sb = new StringBuffer();
		String[] res = new String[cnt];
		cnt = 0;
		for(int i=0;i<lineLen;i++){
			char c = str.charAt(i);
			if(c != sep){
				sb.append(c);
				continue;
			}
			res[cnt++] = sb.toString();
			sb = new StringBuffer();
		}
		res[cnt] = sb.toString();
		return res;
	}

	/**
	 * Null when the last read found no profiles.
	 */
	public List<SenderProfile> getProfiles() {
		return profiles;
	}

}
