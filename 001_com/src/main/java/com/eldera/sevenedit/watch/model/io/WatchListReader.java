/*
 * Parses an XML stream holding several watch lists with StAX, building one WatchList per profile
 * element and one WatchListItem per watch element inside it. The loop sends start and end tags, by
 * local name, to handlers that share the currentProfile, profiles and formatOk fields. A profile
 * start opens currentProfile, watch starts add to it, and a profile end moves it into profiles.
 * Other tags are ignored, and the root must carry the expected id and version or the read fails.
 */
package com.eldera.sevenedit.watch.model.io;

import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;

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

public class WatchListReader {
	private static final String ID = "watch";
	List<WatchList> profiles;
	WatchList currentProfile;
	boolean formatOk;

	public void read(InputStream is) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are not part of the format
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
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
					} else if ("watch".equals(tagName)) {
						handleWatchStart(element);
					}
				} else if (event.isEndElement()) {
					EndElement element = (EndElement) event;
					String tagName = element.getName().getLocalPart();
					if ("profile".equals(tagName)) {
						handleProfileEnd();
					}
				}
			}
			// A document with no profiles root never sets formatOk, so it is rejected here even
			// though it parsed.
			if (!formatOk) {
				throw new RuntimeException("Unknown format.");
			}
		} catch (Exception e) {
			// Format errors thrown above are also caught here and rethrown under this message,
			// with the specific error kept as the cause.
			throw new RuntimeException("Error reading profiles.", e);
		}
	}

	private void handleRootStart(StartElement element) {
		String formatId = getAttributeValue(element, "id");
		String formatVersion = getAttributeValue(element, "version");
		// Both attributes must be present, id must equal "watch" and version must equal "1.0". For
		// example, version "2.0" throws "Unknown format version".
		if (formatId != null && formatId.equals(ID)) {
			if (formatVersion != null && formatVersion.equals("1.0")) {
				formatOk = true;
			} else {
				throw new RuntimeException("Unknown format version.");
			}
		} else {
			throw new RuntimeException("Unknown format.");
		}
	}

	private void handleProfileStart(StartElement element) {
		// Nested profile elements are rejected, since only one profile can be open at a time.
		if (currentProfile != null) {
			throw new RuntimeException("Unexpected start of profile.");
		}
		String name = getAttributeValue(element, "name");
		currentProfile = new WatchList(name);
	}

	private void handleProfileEnd() {
		if (currentProfile == null) {
			throw new RuntimeException("Unexpected end of profile.");
		}
		// The result list is created lazily, so a document with no completed profile leaves
		// getProfiles returning null.
		if (profiles == null) {
			profiles = new ArrayList<WatchList>();
		}
		profiles.add(currentProfile);
		currentProfile = null;
	}

	/**
	 * A failure for one watch is printed and that watch is skipped, so the rest of the document
	 * still loads. This covers a watch outside any profile or one with no type attribute.
	 */
	private void handleWatchStart(StartElement element) {
		try {
			if (currentProfile == null) {
				throw new RuntimeException("Profile expected.");
			}
			int type = strToWatchType(getAttributeValue(element, "type"));
			String name = getAttributeValue(element, "name");
			String path = getAttributeValue(element, "path");
			currentProfile.add(new WatchListItem(type, path, name));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps "fc" to 2 and "fp" or any other text to 1, the reverse of watchTypeToString in the
	 * writers.
	 */
	private int strToWatchType(String typeStr) {
		if (typeStr.equals("fc")) {
			return 2;
		} else if (typeStr.equals("fp")) {
			return 1;
		}
		return 1;
	}

	/**
	 * Looks the attribute up by its unqualified name; an absent attribute gives null rather than
	 * an exception.
	 */
	private String getAttributeValue(StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}

	public List<WatchList> getProfiles() {
		return profiles;
	}
}
