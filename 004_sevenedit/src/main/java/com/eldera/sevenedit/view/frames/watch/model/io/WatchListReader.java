/*
 * Parses an XML stream of profiles into WatchList objects with a StAX event reader, sending each
 * start or end element to a handler chosen by its local name. The root handler checks the id and
 * version attributes and sets formatOk. A profile start and end bracket one currentProfile, which
 * gathers watch items until its end tag appends it to profiles. Errors outside watch elements are
 * rethrown from read as a RuntimeException, and getProfiles gives the result afterwards.
 */
package com.eldera.sevenedit.view.frames.watch.model.io;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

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
	List<WatchList> profiles = new ArrayList<WatchList>();
	WatchList currentProfile;
	/**
	 * Only handleRootStart sets this flag. read checks it after the whole stream, so a document
	 * without an accepted profiles root is rejected.
	 */
	boolean formatOk;

	public void read(InputStream is) {
		try {
			// A fresh list on each call means getProfiles reflects only the most recent stream.
			profiles = new ArrayList<WatchList>();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Do not resolve DTDs or external entities
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = factory
					.createXMLEventReader(is, "UTF-8");
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement element = (StartElement)event;
					String tagName = element.getName().getLocalPart();
					if ("profiles".equals(tagName))
						handleRootStart(element);
					else if ("profile".equals(tagName))
						handleProfileStart(element);
					else if ("watch".equals(tagName))
						handleWatchStart(element);
				} else if (event.isEndElement()) {
					EndElement element = (EndElement)event;
					String tagName = element.getName().getLocalPart();
					if ("profile".equals(tagName))
						handleProfileEnd();
				}
			}
			
			// This check runs after the loop, so a document with no profiles element at all fails
			// here.
			if (!formatOk)
				throw new RuntimeException("Unknown format.");
		} catch (Exception e) {
			// This catch also wraps the format errors thrown above, so those messages appear as
			// the cause.
			throw new RuntimeException("Error reading profiles.", e);
		}
	}
	
	private void handleRootStart(StartElement element) {
		String formatId = getAttributeValue(element, "id");
		String formatVersion = getAttributeValue(element, "version");
		if (formatId == null || !formatId.equals(ID))
			throw new RuntimeException("Unknown format.");
		if (formatVersion == null || !formatVersion.equals("1.0"))
			throw new RuntimeException("Unknown format version.");
		formatOk = true;
	}
	
	private void handleProfileStart(StartElement element) {
		// Only one profile can be open at a time, so a profile nested in another profile fails
		// here.
		if (currentProfile != null)
			throw new RuntimeException("Unexpected start of profile.");

		String name = getAttributeValue(element, "name");
		currentProfile = new WatchList(name);
	}
	
	private void handleProfileEnd() {
		if (currentProfile == null)
			throw new RuntimeException("Unexpected end of profile.");
		
		if (profiles == null)
			profiles = new ArrayList<WatchList>();
		profiles.add(currentProfile);
		currentProfile = null;
	}

	private void handleWatchStart(StartElement element) {
		// Any error in one watch element, including one outside a profile, is printed and skipped,
		// and the rest of the document is still read.
		try {
			if (currentProfile == null)
				throw new RuntimeException("Profile expected.");
			
			String name = getAttributeValue(element, "name");
			String path = getAttributeValue(element, "path");
			String colWidthStr = getAttributeValue(element, "colWidth");
			// A missing or non-numeric colWidth keeps the default. For example, colWidth="abc"
			// makes parseInt throw, and 80 stays.
			int colWidth = 80;
			try {
				colWidth = Integer.parseInt(colWidthStr);
			} catch (Exception ex) {};
			
			currentProfile.add(new WatchListItem(path, name, colWidth));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getAttributeValue(StartElement element, String name) {
		// The QName has no namespace, so it matches only unprefixed attributes. A missing
		// attribute yields null.
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}
	
	public List<WatchList> getProfiles() {
		return profiles;
	}

}
