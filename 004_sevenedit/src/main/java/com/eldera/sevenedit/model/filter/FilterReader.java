/*
 * Reads filters from a StAX event stream of filters, filter and operation elements. A filter start
 * tag opens currentProfile, operation tags add to it, and the filter end tag moves it into the
 * result list, so filters cannot nest. The root element must carry id content-filter and version
 * 1.0, or reading fails; read wraps every failure as "Error reading profiles.". Results build up
 * in fields and are fetched with getFilters after read returns.
 */
package com.eldera.sevenedit.model.filter;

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

public class FilterReader {

	private static final String ID = "content-filter";
	
	List<Filter> profiles;
	Filter currentProfile;
	/**
	 * Only handleRootStart sets this flag, so a document with no filters root element fails after
	 * the loop.
	 */
	boolean formatOk;
	
	public void read(InputStream is) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are not needed for filter files
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					// Elements are matched by local name only, so namespace prefixes make no
					// difference. Any other element is skipped.
					if ("filters".equals(tagName)) {
						handleRootStart(element);
					}
					else if ("filter".equals(tagName)) {
						handleProfileStart(element);
					}
					else if ("operation".equals(tagName)) {
						handleOperationStart(element);
					}
				}
				else if (event.isEndElement()) {
					EndElement element = (EndElement) event;
					String tagName = element.getName().getLocalPart();
					if ("filter".equals(tagName)) {
						handleProfileEnd();
					}
				}
			}
			if (!formatOk) throw new RuntimeException("Unknown format.");
		}
		catch (Exception e) {
			throw new RuntimeException("Error reading profiles.", e);
		}
	}

	private void handleRootStart(StartElement element) {
		String formatId = getAttributeValue(element, "id");
		String formatVersion = getAttributeValue(element, "version");
		if ((formatId == null) || (!formatId.equals(ID))) throw new RuntimeException("Unknown format.");
		if ((formatVersion == null) || !formatVersion.equals("1.0")) throw new RuntimeException("Unknown format version.");
		formatOk = true;
	}
	
	private void handleProfileStart(StartElement element) {
		// A filter start while another is still open throws, and read then fails as a whole.
		if (currentProfile != null) throw new RuntimeException("Unexpected start of profile.");
		String name = getAttributeValue(element, "name");
		currentProfile = new Filter(name);
	}

	private void handleProfileEnd() {
		if (currentProfile == null) throw new RuntimeException("Unexpected end of profile.");
		if (profiles == null) profiles = new ArrayList<Filter>();
		profiles.add(currentProfile);
		currentProfile = null;
	}
	
	private void handleOperationStart(StartElement element) {
		try {
			// Errors here, such as an operation outside a filter, are printed and that operation
			// is dropped while reading continues.
			if (currentProfile == null) throw new RuntimeException("Profile expected.");
			boolean caseSensitive = strToBool(getAttributeValue(element, "caseSensitive"));
			boolean regExp = strToBool(getAttributeValue(element, "regExp"));
			String value = getAttributeValue(element, "value");
			String value2 = getAttributeValue(element, "value-2");
			currentProfile.add(new FilterOperation(value, value2, caseSensitive, regExp));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the exact string yes is true; a missing attribute, Yes or true all read as false.
	 */
	private boolean strToBool(String str) {
		return "yes".equals(str);
	}
	
	private String getAttributeValue(StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return (attr != null) ? attr.getValue() : null;
	}

	public List<Filter> getFilters() {
		return profiles;
	}

	
	
}
