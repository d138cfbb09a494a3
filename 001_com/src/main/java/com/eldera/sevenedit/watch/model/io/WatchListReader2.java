/*
 * Reads one watch list from a file in the single-list XML format. That format has a watch-list
 * root with version and name attributes, followed by item elements that each become a
 * WatchListItem. The list is built in a local variable as tags stream past, and other tags are
 * ignored. Any problem, from a bad version to an I/O error, is rethrown wrapped in a
 * RuntimeException.
 */
package com.eldera.sevenedit.watch.model.io;

import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class WatchListReader2 {

	public static WatchList read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are not part of the format
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			WatchList list = null;
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					if ("watch-list".equals(tagName)) {
						String version = getAttributeValue(reader, element, "version");
						// Only version "1.0" is accepted. A missing version also falls to the else
						// branch and shows as "null" in the message.
						if (version != null && version.equals("1.0")) {
							String name = getAttributeValue(reader, element, "name");
							if (name == null) {
								throw new RuntimeException("Name is missing.");
							}
							list = new WatchList(name);
						} else {
							throw new RuntimeException("Unsupported version: "+version);
						}
					} else if ("item".equals(tagName)) {
						// Items must come after the root start, because they are added to the list
						// that the root creates.
						if (list == null) {
							throw new RuntimeException("Root is missing.");
						}
						String type = getAttributeValue(reader, element, "type");
						String path = getAttributeValue(reader, element, "path");
						String name = getAttributeValue(reader, element, "name");
						list.add(new WatchListItem(strToWatchType(type), path, name));
					}
				}
			}
			is.close();
			// A file that parses but has no watch-list element is rejected here.
			if (list == null) {
				throw new RuntimeException("Unknown file format.");
			}
			return list;
		} catch (Exception e) {
			throw new RuntimeException("Error reading watch list.", e);
		}
	}

	/**
	 * Uses the same mapping as WatchListReader: "fc" gives 2 and any other text gives 1.
	 */
	private static int strToWatchType(String typeStr) {
		if (typeStr.equals("fc")) {
			return 2;
		} else if (typeStr.equals("fp")) {
			return 1;
		}
		return 1;
	}

	private static String getAttributeValue(XMLEventReader reader, StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}
}
