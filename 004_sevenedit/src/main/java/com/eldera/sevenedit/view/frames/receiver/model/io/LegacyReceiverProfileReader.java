/*
 * Loads receiver profiles from a key=value text file and turns them into ReceiverProfile objects.
 * loadProps first reads the whole stream into a map. read(InputStream) then asks getProfile for
 * index 0, 1, 2 and so on, each reading keys of the form config.<n>.<setting>, until an index has
 * no name key. Missing or unparsable settings fall back to fixed defaults, and the framing byte
 * lists are converted from comma-separated hex into characters before being stored.
 */
package com.eldera.sevenedit.view.frames.receiver.model.io;

import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;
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
	 * Null until read finds at least one profile, so an input with no profiles leaves it null
	 * rather than empty.
	 */
	List<ReceiverProfile> profiles;

	public static List<ReceiverProfile> read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			LegacyReceiverProfileReader reader = new LegacyReceiverProfileReader();
			reader.read(is);
			is.close();
			return reader.getProfiles();
		} catch (Exception e) {
			throw new RuntimeException("Error loading profiles from file.", e);
		}
	}

	public void read(InputStream is) {
		try {
			Map<String, String> props = loadProps(is);
			// Reset here so a reused instance does not keep profiles from an earlier read.
			profiles = null;
			ReceiverProfile profile = null;
			int cnt = 0;
			// Stops at the first missing index: with names for 0 and 2 but not 1, only profile 0
			// is loaded.
			while ((profile = getProfile(props, cnt++)) != null) {
				if (profiles == null) {
					profiles = new ArrayList<ReceiverProfile>(2);
				}
				profiles.add(profile);
			}
		} catch (Exception e) {
			throw new RuntimeException("Error loading profiles.", e);
		}
	}

	private Map<String, String> loadProps(InputStream is) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Decodes with the platform default charset, since none is given.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Blank lines and lines whose first character is '#' are skipped; a '#' after leading
			// spaces is not treated this way.
			if ((line.length() == 0) || (line.charAt(0) == '#')) {
				continue;
			}

			// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". Keys and values
			// are not trimmed, and a repeated key keeps its last value.
			int idx = line.indexOf('=');
			if (idx == -1) {
				continue;
			}
			String key = line.substring(0, idx);
			String value = line.substring(idx + 1);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Builds profile n from the map. It returns null when config.<n>.name is absent, which read
	 * uses as the end marker.
	 */
	public ReceiverProfile getProfile(Map<String, String> props, int n) {
		try {
			String name = getString(props, "config." + n + ".name", null);
			if (name == null) {
				return null;
			}
			ReceiverProfile profile = new ReceiverProfile();
			profile.setName(name);
			profile.setMethod(getInteger(props, "config." + n + ".send.method", 1));

			profile.setTcpPort(getInteger(props, "config." + n + ".tcp.port", 21110));
			profile.setTcpTimeout(getInteger(props, "config." + n + ".tcp.timeout", 30000));

			// A malformed hex list only prints its stack trace and skips the setter, so the
			// profile keeps its own default framing and the rest still loads.
			try {
				profile.setFramingHeader(Util.escape(unescapeHexString(getString(props, "config." + n + ".framing.header.bytes", "0x0B"))));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				profile.setFramingFooter(Util.escape(unescapeHexString(getString(props, "config." + n + ".framing.footer.bytes", "0x1C,0x0D"))));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Integer ackType = getInteger(props, "config." + n + ".ack.type", 1);
	
			// Only 0, 1 and 3 are mapped; any other number leaves sendAck and the ack type as the
			// new ReceiverProfile set them.
			if (ackType == 0) {
				profile.setSendAck(false);
			} else if (ackType == 1) {
				profile.setSendAck(true);
				profile.setAckType(ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE);
			} else if (ackType == 3) {
				profile.setSendAck(true);
				profile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
			}
			profile.setAckFile(getString(props, "config." + n + ".ack.file", null));
			profile.setAckDelay(getInteger(props, "config." + n + ".ack.delay", 0));			
			
			profile.setStorageEnabled(getBoolean(props, "config." + n + ".storage.enabled", false));
			profile.setStorageFolder(getString(props, "config." + n + ".storage.folder", null));

			// Only mode "other" uses encoding.name, which may be null when that key is missing;
			// every other mode stores the platform default charset name.
			String encodingMode = getString(props, "config." + n + ".encoding.mode", "default");
			if ("other".equals(encodingMode)) {
				profile.setEncodingName(getString(props, "config." + n + ".encoding.name", null));
			} else {
				profile.setEncodingName(Charset.defaultCharset().name());
			}

			return profile;
		} catch (Exception e) {
			throw new RuntimeException("Error reading profiles.", e);
		}
	}

	/**
	 * Makes one char per comma-separated token. Each token is trimmed, must start with 0x in
	 * either case, and is parsed as hex, so "0x0a, 0xFF" gives a two-char string. "0x100" parses
	 * to 256 and fails the range check, and empty or null input gives null.
	 */
	private String unescapeHexString(String hexStr) {
		if ((hexStr == null) || (hexStr.length() == 0)) {
			return null;
		}

		String[] tokens = explode(hexStr, ',');
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if (!token.toUpperCase().startsWith("0x".toUpperCase())) {
				throw new RuntimeException("Invalid data: '" + token + "'. Must start from '0x'.");
			}
			int b = -1;
			try {
				b = Integer.parseInt(token.substring(2), 16);
			} catch (Exception e) {
				throw new RuntimeException("Invalid data: '" + token + "'.");
			}
			if ((b < 0) || (b > 0xFF)) {
				throw new RuntimeException("The value '" + token + "' is out of range [0x00..0xFF].");
			}
			sb.append((char) b);
		}
		return sb.toString();
	}

	/**
	 * Splits on every sep and keeps empty pieces: "a,,b" gives three strings, and a trailing sep
	 * adds a final empty one. The first pass counts separators to size the array exactly.
	 */
	private String[] explode(String str, char sep) {
		if (str == null) {
			return null;
		}

		int lineLen = str.length();
		if (lineLen == 0) {
			return new String[] { str };
		}

		int cnt = 1;
		char c;
		for (int i = 0; i < lineLen; i++) {
			c = str.charAt(i);
			if (c == sep) {
				cnt++;
			}
		}

		if (cnt == 1) {
			return new String[] { str };
		}

		StringBuffer sb = new StringBuffer();
		String[] res = new String[cnt];
		cnt = 0;
		for (int i = 0; i < lineLen; i++) {
			c = str.charAt(i);
			if (c == sep) {
				res[cnt++] = sb.toString();
				sb = new StringBuffer();
			} else {
				sb.append(c);
			}
		}
		res[cnt] = sb.toString();
		return res;
	}

	private String getString(Map<String, String> props, String key, String defaultValue) {
		String v = props.get(key);
		if (v == null) {
			return defaultValue;
		}
		return v;
	}

	/**
	 * Falls back to the default both when the key is absent and when the text is not a decimal
	 * int, e.g. "30s".
	 */
	private Integer getInteger(Map<String, String> props, String key, Integer defaultValue) {
		String v = props.get(key);
		if (v == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; "yes" or "1" give false, not
	 * the default.
	 */
	private Boolean getBoolean(Map<String, String> props, String key, Boolean defaultValue) {
		String v = props.get(key);
		if (v == null) {
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(v);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public List<ReceiverProfile> getProfiles() {
		return profiles;
	}
}
