/*
 * Reads a single sender profile from an XML file in one pass of a StAX event reader. The
 * sender-profile element checks its version and creates the profile from its name attribute. Each
 * later property element sets one field on it, using the same names, parsing and defaults as
 * SenderProfileReader. Any failure, including a missing root, is rethrown wrapped in a single
 * runtime exception.
 */
package com.eldera.sevenedit.conn.sender.model.io;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class SenderProfileReader2 {

	/**
	 * Returns the last profile created; a second sender-profile element replaces the first and
	 * drops the properties already set on it.
	 */
	public static SenderProfile read(File file){
		try{
			FileInputStream is = new FileInputStream(file);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// External entities are disabled for this parser.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			SenderProfile profile = null;
			while(reader.hasNext()){
				XMLEvent event = reader.nextEvent();
				if(event.isStartElement()){
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					if("sender-profile".equals(tagName)){
						String formatVersion = getAttributeValue(reader, element, "version");
						String name = getAttributeValue(reader, element, "name");
						// Only the exact version "1.0" is accepted, and unlike the multi-profile
						// format no id attribute is checked.
						if(!(formatVersion != null && formatVersion.equals("1.0")))
							throw new RuntimeException("Unknown format version.");
						profile = new SenderProfile(name);
					}else
					if("property".equals(tagName)){
						// A property that comes before the root element aborts the read.
						if(profile == null)
							throw new RuntimeException("Root is missing.");
						String name = getAttributeValue(reader, element, "name");
						String value = getAttributeValue(reader, element, "value");
						if("method".equals(name)){
							// Unknown method values leave the method as the constructor set it.
							if("tcpip".equals(value))
								profile.setMethod(SenderProfile.METHOD_TCPIP);
							else
							if("serial".equals(value))
								profile.setMethod(SenderProfile.METHOD_SERIAL);
						}else
						if("tcpHost".equals(name)){
							profile.setTcpHost(value);
						}else
						if("tcpPort".equals(name)){
							// Missing or non-numeric values fall back to the literal default; for
							// example, a tcpPort of "21x" gives 21110.
							profile.setTcpPort(parseInt(value, 21110));
						}else
						if("tcpTimeout".equals(name)){
							profile.setTcpTimeout(parseInt(value, 0));
						}else
						if("serialPort".equals(name)){
							profile.setSerialPortName(value);
						}else
						if("serialBaudRate".equals(name)){
							profile.setSerialBaudRate(parseInt(value, 9600));
						}else
						if("serialDataBits".equals(name)){
							profile.setSerialDataBits(parseInt(value, 8));
						}else
						if("serialStopBits".equals(name)){
							profile.setSerialStopBits(parseInt(value, 1));
						}else
						if("serialParity".equals(name)){
							profile.setSerialParity(parseInt(value, 1));
						}else
						if("acknowledge".equals(name)){
							// Only the exact string "yes" sets these flags true.
							profile.setReadAck("yes".equals(value));
						}else
						if("ackPostDelay".equals(name)){
							profile.setPostAckDelay(parseInt(value, 0));
						}else
						if("framingHeader".equals(name)){
							profile.setFramingHeader(value);
						}else
						if("framingFooter".equals(name)){
							profile.setFramingFooter(value);
						}else
						if("encodingName".equals(name)){
							profile.setEncodingName(value);
						}else
						if("skipMessagesWithoutMsh".equals(name)){
							profile.setSkipMessagesWithoutMsh("yes".equals(value));
						}else
						if("stopOnRejectedMessage".equals(name)){
							profile.setStopOnRejectedMessage("yes".equals(value));
						}
					}
				}

			}
			is.close();
			// A well-formed file with no sender-profile element is still reported as an unknown
			// format.
			if(profile == null)
				throw new RuntimeException("Unknown file format.");
			return profile;
		}catch(Exception e){
			throw new RuntimeException("Error reading profile.", e);
		}
	}

	/**
	 * Integer.parseInt throws for null and for bad text, so both cases return def.
	 */
	private static int parseInt(String value, int def) {
		try{
			return Integer.parseInt(value);
		}catch(Exception e){}
		return def;
	}

	/**
	 * Returns null when the attribute is absent; only unprefixed attributes match.
	 */
	private static String getAttributeValue(XMLEventReader reader, StartElement element, String name){
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}

}
