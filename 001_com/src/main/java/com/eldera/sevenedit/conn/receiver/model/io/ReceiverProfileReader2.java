/*
 * Parses one receiver profile from an XML file with a StAX event reader. The profile element's
 * attributes create the ReceiverProfile, and each later property element's name/value pair becomes
 * a setter call on it. A property before any profile element fails, a version other than "1.0"
 * fails, and property names the code does not know are skipped. Every failure, including the
 * checks raised here, reaches the caller as a RuntimeException wrapping the cause.
 */
package com.eldera.sevenedit.conn.receiver.model.io;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ReceiverProfileReader2 {
	public static ReceiverProfile read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Profiles need no DTDs; keep external entities out
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			
			// Stays null until a profile element is seen. A later profile element replaces it, so
			// the properties that follow apply to the newest one.
			ReceiverProfile profile = null;
			
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					if ("profile".equals(tagName)) {
						String name = getAttributeValue(reader, element, "name");
						String formatVersion = getAttributeValue(reader, element, "version");
			
						// A missing version attribute gives null and fails here the same way an
						// unknown value such as "2.0" does.
						if ((formatVersion != null) && (formatVersion.equals("1.0"))) {
							profile = new ReceiverProfile(name);
						} else {
							throw new RuntimeException("Unknown format version.");
						}
					} else if ("property".equals(tagName)) {
						if (profile == null) {
							throw new RuntimeException("Root is missing.");
						}
			
						String name = getAttributeValue(reader, element, "name");
						String value = getAttributeValue(reader, element, "value");
						// Only "tcpip" changes the method; any other value, including "", leaves
						// the method the ReceiverProfile started with.
						if ("method".equals(name)) {
							if ("tcpip".equals(value)) {
								profile.setMethod(ReceiverProfile.METHOD_TCPIP);
							}
						} else if ("tcpPort".equals(name)) {
							// Integer.parseInt throws on a missing value attribute or on text such
							// as "abc", which ends the read with the wrapped error.
							profile.setTcpPort(Integer.parseInt(value));
						} else if ("tcpTimeout".equals(name)) {
							profile.setTcpTimeout(Integer.parseInt(value));
						} else if ("sendAck".equals(name)) {
							// Only the exact text "yes" gives true; "Yes" or "true" give false.
							profile.setSendAck("yes".equals(value));
						} else if ("ackType".equals(name)) {
							if ("auto-ack".equals(value)) {
								profile.setAckType(ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE);
							} else if ("file".equals(value)) {
								profile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
							}
						} else if ("ackFile".equals(name)) {
							profile.setAckFile(value);
						} else if ("ackDelay".equals(name)) {
							profile.setAckDelay(Integer.parseInt(value));
						} else if ("storageEnabled".equals(name)) {
							profile.setStorageEnabled("yes".equals(value));
						} else if ("storageFolder".equals(name)) {
							profile.setStorageFolder(value);
						} else if ("framingHeader".equals(name)) {
							profile.setFramingHeader(value);
						} else if ("framingFooter".equals(name)) {
							profile.setFramingFooter(value);
						} else if ("encodingName".equals(name)) {
							profile.setEncodingName(value);
						}
					}
				}
			}
			
			is.close();
			
			// Reached when the document had no profile element and no property element came first
			// to fail earlier.
			if (profile == null) {
				throw new RuntimeException("Unknown file format.");
			}
			
			return profile;
		} catch (Exception e) {
			throw new RuntimeException("Error reading profile.", e);
		}
	}

	/**
	 * Looks the attribute up by an unqualified name and returns null when it is absent, which the
	 * callers treat as a missing value.
	 */
	private static String getAttributeValue(XMLEventReader reader, StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return (attr != null) ? attr.getValue() : null;
	}
}
