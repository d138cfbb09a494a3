/*
 * Reads one receiver profile from an XML file whose <profile> element carries name and
 * version="1.0" attributes and holds <property name="..." value="..."/> children. A single
 * streaming pass creates the profile at the profile start tag and applies each later property to
 * it; end tags are not tracked. ReceiverProfileWriter writes a profiles root and gives its profile
 * elements no version attribute, so its output is rejected here with "Unknown format version.".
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

	/**
	 * Every failure, including a missing file, is rethrown as a RuntimeException with the cause
	 * attached.
	 */
	public static ReceiverProfile read(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLEventReader reader = factory.createXMLEventReader(
				is, 
				"UTF-8"
			);
			ReceiverProfile profile = null;
			while(reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if(event.isStartElement()) {
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					// Each profile element starts a fresh profile, so when there are several the
					// last one wins and earlier properties are discarded. Other element names,
					// such as a profiles root, are skipped.
					if("profile".equals(tagName)) {
						String name = getAttributeValue(reader, element, "name");
						String formatVersion = getAttributeValue(reader, element, "version");
						if(formatVersion != null && formatVersion.equals("1.0"))
							profile = new ReceiverProfile(name);
						else
							throw new RuntimeException("Unknown format version.");
					}
					else if("property".equals(tagName)) {
						// A property that comes before any profile element is rejected.
						if(profile == null)
							throw new RuntimeException("Root is missing.");
						String name = getAttributeValue(reader, element, "name");
						String value = getAttributeValue(reader, element, "value");
						// Uses the same mapping as ReceiverProfileReader: unknown names and values
						// are ignored, integers throw on bad input, and the two flags are true
						// only for "yes".
						if("method".equals(name)) {
							if("tcpip".equals(value))
								profile.setMethod(ReceiverProfile.METHOD_TCPIP);
							else if("serial".equals(value))
								profile.setMethod(ReceiverProfile.METHOD_SERIAL);
						}
						else if("tcpPort".equals(name))
							profile.setTcpPort(Integer.parseInt(value));
						else if("tcpTimeout".equals(name))
							profile.setTcpTimeout(Integer.parseInt(value));
						else if("serialPort".equals(name))
							profile.setSerialPortName(value);
						else if("serialBaudRate".equals(name))
							profile.setSerialBaudRate(Integer.parseInt(value));
						else if("serialDataBits".equals(name))
							profile.setSerialDataBits(Integer.parseInt(value));
						else if("serialStopBits".equals(name))
							profile.setSerialStopBits(Integer.parseInt(value));
						else if("serialParity".equals(name))
							profile.setSerialParity(Integer.parseInt(value));
						else if("sendAck".equals(name))
							profile.setSendAck("yes".equals(value));
						else if("ackType".equals(name)) {
							if("auto-ack".equals(value))
								profile.setAckType(ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE);
							else if("file".equals(value))
								profile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
						}
						else if("ackFile".equals(name))
							profile.setAckFile(value);
						else if("ackDelay".equals(name))
							profile.setAckDelay(Integer.parseInt(value));
						else if("storageEnabled".equals(name))
							profile.setStorageEnabled("yes".equals(value));
						else if("storageFolder".equals(name))
							profile.setStorageFolder(value);
						else if("framingHeader".equals(name))
							profile.setFramingHeader(value);
						else if("framingFooter".equals(name))
							profile.setFramingFooter(value);
						else if("encodingName".equals(name))
							profile.setEncodingName(value);
					}
				}
			}
			is.close();
			// A file with no profile element ends here.
			if(profile == null)
				throw new RuntimeException("Unknown file format.");
			return profile;
		} catch(Exception e) {
			throw new RuntimeException("Error reading profile.", e);
		}
	}
	
	/**
	 * The reader argument is not consulted. The value comes from the start element alone, or is
	 * null when the attribute is absent.
	 */
	private static String getAttributeValue(XMLEventReader reader, StartElement element, String name) {
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}
}
