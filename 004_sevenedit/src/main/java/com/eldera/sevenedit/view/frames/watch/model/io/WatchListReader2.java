/*
 * Reads a single watch list from a file. The watch-list root must carry version 1.0 and a name,
 * and each item element becomes an item built from its path and name attributes. The root must
 * come before any item, and a file without a root fails. Every error is rethrown wrapped in "Error
 * reading watch list.".
 */
package com.eldera.sevenedit.view.frames.watch.model.io;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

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
			// Do not resolve DTDs or external entities
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			WatchList list = null;
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement element = (StartElement)event;
					String tagName = element.getName().getLocalPart();
					// If the file holds a second watch-list element, a new list replaces the first
					// one and the items read so far are dropped.
					if ("watch-list".equals(tagName)) {
						String version = getAttributeValue(reader, element, "version");
						// A missing version fails the same way as a wrong one, and the message
						// then reads "Unsupported version: null".
						if (version == null || !version.equals("1.0"))
							throw new RuntimeException("Unsupported version: " + version);
						
						String name = getAttributeValue(reader, element, "name");
						if (name == null)
							throw new RuntimeException("Name is missing.");
						
						list = new WatchList(name);
					} else if ("item".equals(tagName)) {
						if (list == null)
							throw new RuntimeException("Root is missing.");
						
						getAttributeValue(reader, element, "type");
						String path = getAttributeValue(reader, element, "path");
						String name = getAttributeValue(reader, element, "name");
						// This format stores no column width, so each item gets the default of 80.
						list.add(new WatchListItem(path, name));
					}
				}
			}
			is.close();
			// A file that parses but has no watch-list element, such as one with only a profiles
			// root, ends up here.
			if (list == null)
				throw new RuntimeException("Unknown file format.");
			return list;
		} catch (Exception e) {
			throw new RuntimeException("Error reading watch list.", e);
		}
	}
	
	private static String getAttributeValue(XMLEventReader reader, StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}
}
