/*
 * Reads file import profiles from a UTF-8 XML stream with the StAX event API, sending each start
 * and end element to a handler that updates this reader's fields. The root profiles element must
 * carry id file-import and version 1.0. Each profile element opens a new profile in
 * currentProfile, nested property elements set its fields, and the closing tag appends it to the
 * list. Call read once per instance and then getProfiles, because the fields are not reset between
 * calls.
 */
package com.eldera.sevenedit.model.profiles.fileimp;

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

public class FileImportProfileReader {
	private static final String ID="file-import";
	List<FileImportProfile> profiles;
	FileImportProfile currentProfile; //Used while reading from XML to keep the current profile
	boolean formatOk; //This variable indicates that format checked OK (i.e. the first element was the correct one)

	public void read(InputStream is) {
		try{
			XMLInputFactory factory=XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD,false);
			XMLEventReader reader=factory.createXMLEventReader(is,"UTF-8");
			while(reader.hasNext()) {
				XMLEvent event=reader.nextEvent();
				if(event.isStartElement()) {
					StartElement element=(StartElement)event;
					String tagName=element.getName().getLocalPart();
					// Tags are matched by local name only, so namespace prefixes do not matter;
					// other elements and all text are skipped.
					if("profiles".equals(tagName))
						handleRootStart(element);
					else if("profile".equals(tagName)) 
						handleProfileStart(element);
					else if("property".equals(tagName))
						handlePropertyStart(element);
				}
				else if(event.isEndElement()) {
					EndElement element=(EndElement)event;
					String tagName=element.getName().getLocalPart();
					if("profile".equals(tagName)) {
						handleProfileEnd();
					}
				}
			}
			// Only handleRootStart sets formatOk, so a document whose root is not profiles fails
			// here even if it is well-formed.
			if(!formatOk)
				throw new RuntimeException("Unknown format.");
		}
		catch(Exception e) {
			throw new RuntimeException("Error reading profiles.",e);
		}
	}

	private void handleRootStart(StartElement element) {
		String formatId=getAttributeValue(element,"id");
		String formatVersion=getAttributeValue(element,"version");

		if(formatId==null || !formatId.equals(ID))
			throw new RuntimeException("Unknown format.");

		if(formatVersion==null || !formatVersion.equals("1.0"))
			throw new RuntimeException("Unknown format version.");

		this.formatOk=true;
	}

	private void handleProfileStart(StartElement element) {
		// A nested profile is rejected because only one profile can be under construction at a
		// time.
		if(currentProfile!=null)
			throw new RuntimeException("Unexpected start of profile.");
		// If the name attribute is missing, the profile name is null.
		String name=getAttributeValue(element,"name");
		currentProfile=new FileImportProfile(name);
	}

	private void handleProfileEnd() {
		if(currentProfile==null)
			throw new RuntimeException("Unexpected end of profile.");

		if(profiles==null)
			profiles=new ArrayList<FileImportProfile>();
		profiles.add(currentProfile);
		currentProfile=null;
	}

	private void handlePropertyStart(StartElement element) {
		// An error in one property, such as a property outside any profile, is printed and
		// ignored, so the rest of the document still loads.
		try{
			if(currentProfile==null)
				throw new RuntimeException("Profile expected.");
			String name=getAttributeValue(element,"name");
			String value=getAttributeValue(element,"value");
			// A missing value attribute sets the field to null, customSegmentDelimiter is true
			// only for the exact value yes, and unknown property names leave the profile
			// unchanged.
			if("filter".equals(name))
				currentProfile.setFilterName(value);
			else if("encoding".equals(name))
				currentProfile.setEncoding(value);
			else if("framingHeader".equals(name))
				currentProfile.setFramingHeader(value);
			else if("framingFooter".equals(name))
				currentProfile.setFramingFooter(value);
			else if("customSegmentDelimiter".equals(name))
				currentProfile.setCustomSegmentDelimiter("yes".equals(value));
			else if("segmentDelimiter".equals(name))
				currentProfile.setSegmentDelimiter(value);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private int parseInt(String value, int def) {
		try { return Integer.parseInt(value); }
		catch(Exception e) { return def; }
	}

	private String getAttributeValue(StartElement element, String name) {
		Attribute attr=element.getAttributeByName(new QName(name));
		return (attr!=null ? attr.getValue() : null);
	}

	/**
	 * Null when the document held no complete profile element.
	 */
	public List<FileImportProfile> getProfiles() {
		return profiles;
	}
}
