/*
 * Reads a list of receiver profiles from UTF-8 XML with a StAX event reader, passing each relevant
 * start or end tag to a handler that updates this object's fields. A profiles root with id
 * "receiver" and version "1.0" sets formatOk. Each profile start opens currentProfile, property
 * elements set fields on it, and the profile end moves it into profiles. Nested profiles,
 * properties outside a profile and a missing or wrong root all abort the read with a
 * RuntimeException wrapping the cause.
 */
package com.eldera.sevenedit.view.frames.receiver.model.io;

import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ReceiverProfileReader {
	private static final String ID = "receiver";

	/**
	 * Null until the first profile closes, so a valid root with no profiles leaves getProfiles
	 * returning null.
	 */
	List<ReceiverProfile> profiles;
	/**
	 * Non-null only between a profile's start and end tags; the handlers use this to reject
	 * misplaced elements.
	 */
	ReceiverProfile currentProfile;
	boolean formatOk;

	/**
	 * The fields are not reset here, so a second read on the same instance appends to the earlier
	 * list and keeps an earlier formatOk.
	 */
	public void read(InputStream is) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Profiles need no DTDs; keep external entities out
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					if ("profiles".equals(tagName)) {
						handleRootStart(element);
					} else if ("profile".equals(tagName)) {
						handleProfileStart(element);
					} else if ("property".equals(tagName)) {
						handlePropertyStart(element);
					}
				} else if (event.isEndElement()) {
					EndElement element = (EndElement) event;
					String tagName = element.getName().getLocalPart();
					if ("profile".equals(tagName)) {
						handleProfileEnd();
					}
				}
			}
			// Checked after the whole document so that a file without a profiles root fails; a
			// root with the wrong id or version has already thrown in handleRootStart.
			if (!formatOk) {
				throw new RuntimeException("Unknown format.");
			}
		} catch (Exception e) {
			throw new RuntimeException("Error reading profiles.", e);
		}
	}

	/**
	 * A missing id or version attribute gives null and fails the same way a wrong value does.
	 */
	private void handleRootStart(StartElement element) {
		String formatId = getAttributeValue(element, "id");
		String formatVersion = getAttributeValue(element, "version");

		if ((formatId != null) && (formatId.equals(ID))) {
			if ((formatVersion != null) && (formatVersion.equals("1.0"))) {
				formatOk = true;
			} else {
				throw new RuntimeException("Unknown format version.");
			}
		} else {
			throw new RuntimeException("Unknown format.");
		}
	}

	private void handleProfileStart(StartElement element) {
		// Throws when a profile element starts inside another one.
		if (currentProfile != null) {
			throw new RuntimeException("Unexpected start of profile.");
		}

		String name = getAttributeValue(element, "name");
		currentProfile = new ReceiverProfile(name);
	}

	/**
	 * Adds the finished profile and clears currentProfile so the next profile start is accepted.
	 */
	private void handleProfileEnd() {
		if (currentProfile == null) {
			throw new RuntimeException("Unexpected end of profile.");
		}
		if (profiles == null) {
			profiles = new ArrayList<ReceiverProfile>();
		}
		profiles.add(currentProfile);
		currentProfile = null;
	}

	private void handlePropertyStart(StartElement element) {
		if (currentProfile == null) {
			throw new RuntimeException("Profile expected.");
		}

		String name = getAttributeValue(element, "name");
		String value = getAttributeValue(element, "value");
		// Unknown property names are ignored. For "method", only "tcpip" sets the method, so the
		// "" the writer emits keeps the ReceiverProfile default.
		if ("method".equals(name)) {
			if ("tcpip".equals(value)) {
				currentProfile.setMethod(ReceiverProfile.METHOD_TCPIP);
			}
		} else if ("tcpPort".equals(name)) {
			// Integer.parseInt throws for a missing or non-numeric value, which read wraps as a
			// failed read.
			currentProfile.setTcpPort(Integer.parseInt(value));
		} else if ("tcpTimeout".equals(name)) {
			currentProfile.setTcpTimeout(Integer.parseInt(value));
		} else if ("sendAck".equals(name)) {
			// Only the exact text "yes" counts as true.
			currentProfile.setSendAck("yes".equals(value));
		} else if ("ackType".equals(name)) {
			if ("auto-ack".equals(value)) {
				currentProfile.setAckType(ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE);
			} else if ("file".equals(value)) {
				currentProfile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
			}
		} else if ("ackFile".equals(name)) {
			currentProfile.setAckFile(value);
		} else if ("ackDelay".equals(name)) {
			currentProfile.setAckDelay(Integer.parseInt(value));
		} else if ("storageEnabled".equals(name)) {
			currentProfile.setStorageEnabled("yes".equals(value));
		} else if ("storageFolder".equals(name)) {
			currentProfile.setStorageFolder(value);
		} else if ("framingHeader".equals(name)) {
			currentProfile.setFramingHeader(value);
		} else if ("framingFooter".equals(name)) {
			currentProfile.setFramingFooter(value);
		} else if ("encodingName".equals(name)) {
			currentProfile.setEncodingName(value);
		}
	}

	private String getAttributeValue(StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return (attr != null) ? attr.getValue() : null;
	}

	public List<ReceiverProfile> getProfiles() {
		return profiles;
	}

	/**
	 * Splits on every sep and keeps empty pieces, e.g. "a,,b" gives three strings with an empty
	 * middle one.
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

	public static void main(String[] args) {
	}
}
