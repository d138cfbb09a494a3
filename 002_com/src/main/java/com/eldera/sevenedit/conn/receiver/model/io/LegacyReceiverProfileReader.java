/*
 * Builds receiver profiles from a text file of key=value lines whose keys follow
 * config.<n>.<field>. The static read(File) passes the file stream to the instance
 * read(InputStream). That method loads all lines into a map, then asks getProfile for index 0, 1,
 * 2 and so on until an index has no name key. Missing or unparsable fields take fixed defaults.
 * Framing byte lists are turned from "0x.." tokens into characters before they are passed to
 * Util.escape.
 */
package com.eldera.sevenedit.conn.receiver.model.io;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacyReceiverProfileReader {
	/**
	 * Stays null when no config.0.name key exists, so getProfiles can return null rather than an
	 * empty list.
	 */
	List<ReceiverProfile> profiles;
	
	public static List<ReceiverProfile> read(File file) {		
		try {
			FileInputStream is = new FileInputStream(file);
			LegacyReceiverProfileReader reader = new LegacyReceiverProfileReader();
			reader.read(is);
			is.close();
			return reader.getProfiles();
		} catch(Exception e) {
			throw new RuntimeException("Error loading profiles from file.", e);
		}
	}		
	
	public void read(InputStream is) {
		try {			
			Map<String,String> props = loadProps(is);
			// Reset on each call so a reused reader drops the profiles from an earlier stream.
			profiles = null;
			ReceiverProfile profile = null;
			int cnt = 0;
			// Indices must be contiguous: with config.0 and config.2 but no config.1.name, the
			// loop stops after profile 0 and profile 2 is never read.
			while((profile = getProfile(props, cnt++)) != null) {
				if(profiles == null) profiles = new ArrayList<ReceiverProfile>(2);
				profiles.add(profile);
			}
		} catch(Exception e) {
			throw new RuntimeException("Error loading profiles.", e);
		}
	}
	
	private Map<String,String> loadProps(InputStream is) throws Exception {
		Map<String,String> map = new HashMap<String,String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while((line = reader.readLine()) != null) {
			// Blank lines, lines starting with '#' and lines without '=' are skipped.
			if(line.length() == 0 || line.charAt(0) == '#') continue;
			int idx = line.indexOf('=');
			if(idx == -1) continue;			
			// The line is split at the first '=', so values may contain '='. Neither side is
			// trimmed, so "a = b" stores key "a ". A repeated key keeps its last value.
			String key = line.substring(0, idx);
			String value = line.substring(idx + 1);
			map.put(key, value);
		}
		return map;
	}
	
	public ReceiverProfile getProfile(Map<String,String> props, int n) {
		try {			
			String name = getString(props, "config." + n + ".name", null);
			if(name == null)
				return null;
			ReceiverProfile profile = new ReceiverProfile();
			profile.setName(name);
			profile.setMethod(getInteger(props, "config." + n + ".send.method", 1));
			profile.setTcpPort(getInteger(props, "config." + n + ".tcp.port", 21110));
			profile.setTcpTimeout(getInteger(props, "config." + n + ".tcp.timeout", 30000));
			profile.setSerialPortName(getString(props, "config." + n + ".serial.port", "COM1"));
			profile.setSerialBaudRate(getInteger(props, "config." + n + ".serial.baud.rate", 9600));
			profile.setSerialDataBits(getInteger(props, "config." + n + ".serial.db", 8));
			profile.setSerialStopBits(getInteger(props, "config." + n + ".serial.sb", 1));
			profile.setSerialParity(getInteger(props, "config." + n + ".serial.parity", 1));
			// A malformed header list only prints the stack trace and leaves the header unset, so
			// the rest of the profile is still read.
			try {				
				profile.setFramingHeader(Util.escape(unescapeHexString(getString(props, "config." + n + ".framing.header.bytes", "0x0B"))));
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				//1C 0D
				profile.setFramingFooter(Util.escape(unescapeHexString(getString(props, "config." + n + ".framing.footer.bytes", "0x1C,0x0D"))));
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Only 0, 1 and 3 are mapped; any other number leaves sendAck and ackType as the new
			// profile set them.
			Integer ackType = getInteger(props, "config." + n + ".ack.type", 1);
			if(ackType.intValue() == 0) {
				profile.setSendAck(false);
			}
			else if(ackType.intValue() == 1) {
				profile.setSendAck(true);
				profile.setAckType(ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE);
			}
			else if(ackType.intValue() == 3) {
				profile.setSendAck(true);
				profile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
			}
			profile.setAckFile(getString(props, "config." + n + ".ack.file", null));
			profile.setAckDelay(getInteger(props, "config." + n + ".ack.delay", 0));
			profile.setStorageEnabled(getBoolean(props, "config." + n + ".storage.enabled", false));
			profile.setStorageFolder(getString(props, "config." + n + ".storage.folder", null));
			// Any mode other than "other" stores the platform default charset name; "other"
			// without an encoding.name key stores null.
			String encodingMode = getString(props, "config." + n + ".encoding.mode", "default");
			if("other".equals(encodingMode)) {
				profile.setEncodingName(getString(props, "config." + n + ".encoding.name", null));
			}
			else {
				profile.setEncodingName(Charset.defaultCharset().name());
			}
			return profile;
		} catch(Exception e) {
			throw new RuntimeException("Error reading profiles.", e);
		}
	}
	
	/**
	 * Turns "0x1C,0x0D" into a two-char string: the trimmed tokens parse as hex to 28 and 13. The
	 * prefix check ignores case. A token without the prefix, with bad digits or outside 0..255
	 * throws. Null or empty input returns null.
	 */
	private String unescapeHexString(String hexStr) {
		if(hexStr == null || hexStr.length() == 0)
			return null;
		String[] tokens = explode(hexStr, ',');
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if(!token.toUpperCase().startsWith("0x".toUpperCase())) {
				throw new RuntimeException("Invalid data: '" + token + "'. Must start from '0x'.");
			}
			int b = -1;
			try {
				b = Integer.parseInt(token.substring(2), 16);				
			} catch(Exception e) {
				throw new RuntimeException("Invalid data: '" + token + "'.");
			}
			if(b < 0 || b > 255) {
				throw new RuntimeException("The value '" + token + "' is out of range [0x00..0xFF].");
			}
			sb.append((char) b);
		}
		return sb.toString();
	}
	
	/**
	 * Splits on every separator and keeps empty pieces, so "a,,b" gives ["a","","b"] and "a,"
	 * gives ["a",""]. The first pass counts separators to size the array exactly.
	 */
	private String[] explode(String str, char sep) {
		if(str == null)
			return null;
		int lineLen = str.length();
		if(lineLen == 0)
			return new String[] { str };
		int cnt = 1;		
		for(int i = 0; i < lineLen; i++) {
			char c = str.charAt(i);
			if(c == sep)
				cnt++;
		}
		if(cnt == 1) return new String[] { str };		
		StringBuffer sb = new StringBuffer(); 
		String[] res = new String[cnt];		
		cnt = 0;
		for(int i = 0; i < lineLen; i++) {
			char c = str.charAt(i);
			if(c == sep) {
				res[cnt++] = sb.toString();
				sb = new StringBuffer();
			}
			else
				sb.append(c);				
		}
		res[cnt] = sb.toString();
		return res;
	}	
	
	private String getString(Map<String,String> props, String key, String defaultValue) {
		String v = props.get(key);
		if(v == null)
			return defaultValue;
		return v;
	}
	
	/**
	 * A value that is not a decimal integer silently yields the default instead of failing.
	 */
	private Integer getInteger(Map<String,String> props, String key, Integer defaultValue) {
		String v = props.get(key);
		if(v == null)
			return defaultValue;
		try {
			return Integer.parseInt(v);
		} catch(Exception e) {
			return defaultValue;
		}
	}	
	
	/**
	 * parseBoolean never throws. Only "true", in any letter case, gives true, so a value like
	 * "yes" yields false rather than the default.
	 */
	private Boolean getBoolean(Map<String,String> props, String key, Boolean defaultValue) {
		String v = props.get(key);
		if(v == null)
			return defaultValue;
		try {
			return Boolean.parseBoolean(v);
		} catch(Exception e) {
			return defaultValue;
		}
	}	

	public List<ReceiverProfile> getProfiles() {
		return profiles;
	}

}
