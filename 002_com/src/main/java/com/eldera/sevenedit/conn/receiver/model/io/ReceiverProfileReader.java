/*
 * Parses an XML document in one streaming pass: a <profiles id="receiver" version="1.0"> root
 * holds <profile name="..."> elements, each with <property name="..." value="..."/> children. read
 * dispatches start and end events by local element name to the handle methods. Those methods share
 * currentProfile as the profile being filled and formatOk as proof that a valid root was seen. A
 * profile joins the profiles list only at its end tag. Every error, including a bad root or a
 * non-numeric value, leaves read as a RuntimeException.
 */
package com.eldera.sevenedit.conn.receiver.model.io;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;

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
	private final static String ID = "receiver";
	/**
	 * Null until the first profile ends, so a valid root with no profiles leaves getProfiles
	 * returning null. read never clears it, so reading twice on one instance appends to the first
	 * list.
	 */
	List<ReceiverProfile> profiles;
	/**
	 * Non-null only between a profile start tag and its end tag.
	 */
	ReceiverProfile currentProfile;
	/**
	 * Set only by handleRootStart, and stays set across later reads on the same instance.
	 */
	boolean formatOk;

	
	public void read(InputStream is) {
		try {			 
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are turned off so the parser neither fetches nor expands
			// outside content.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			while(reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if(event.isStartElement()) {
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					// Other element names and all text content are ignored.
					if("profiles".equals(tagName))
						handleRootStart(element);
					else if("profile".equals(tagName))
						handleProfileStart(element);
					else if("property".equals(tagName))
						handlePropertyStart(element);
				}
				else if(event.isEndElement()) {
					EndElement element = (EndElement) event;
					String tagName = element.getName().getLocalPart();
					if("profile".equals(tagName))
						handleProfileEnd();
				}
			}
			// Reached when no profiles element appeared at all; a root with the wrong id or
			// version has already thrown in handleRootStart.
			if(!formatOk)
				throw new RuntimeException("Unknown format.");
		} catch(Exception e) {
			throw new RuntimeException("Error reading profiles.", e);
		}
	}
	
	//<profiles id="receiver" version="1.0">
	private void handleRootStart(StartElement element) {
		String formatId = getAttributeValue(element, "id");
		String formatVersion = getAttributeValue(element, "version");
		if(formatId != null && formatId.equals(ID)) {
			if(formatVersion != null && formatVersion.equals("1.0")) {
				formatOk = true;
			}
			else
				throw new RuntimeException("Unknown format version.");
		}
		else
			throw new RuntimeException("Unknown format.");
	}
	
	//<profile name="param1">
	private void handleProfileStart(StartElement element) {
		// Profile elements cannot nest.
		if(currentProfile != null)
			throw new RuntimeException("Unexpected start of profile.");
		String name = getAttributeValue(element, "name");
		// A missing name attribute gives a profile with a null name.
		currentProfile = new ReceiverProfile(name);
	}
	
	//</profile>
	private void handleProfileEnd() {
		if(currentProfile == null)
			throw new RuntimeException("Unexpected end of profile.");
		if(profiles == null)
			profiles = new ArrayList<ReceiverProfile>();
		profiles.add(currentProfile);
		currentProfile = null;
	}
	
	//<property name="..." value="..." />
	private void handlePropertyStart(StartElement element) {
		// A property outside a profile element is rejected.
		if(currentProfile == null)
			throw new RuntimeException("Profile expected.");
		String name = getAttributeValue(element, "name");
		String value = getAttributeValue(element, "value");
		// Unknown property names and unknown method or ackType values are silently ignored, so the
		// "name" property that ReceiverProfileWriter emits has no effect. Numeric properties throw
		// NumberFormatException when the value is missing or not a number. sendAck and
		// storageEnabled become true only for "yes".
		if("method".equals(name)) {
			if("tcpip".equals(value))
				currentProfile.setMethod(ReceiverProfile.METHOD_TCPIP);
			else if("serial".equals(value))
				currentProfile.setMethod(ReceiverProfile.METHOD_SERIAL);
		}
		else if("tcpPort".equals(name))
			currentProfile.setTcpPort(Integer.parseInt(value));
		else if("tcpTimeout".equals(name))
			currentProfile.setTcpTimeout(Integer.parseInt(value));
		else if("serialPort".equals(name))
			currentProfile.setSerialPortName(value);
		else if("serialBaudRate".equals(name))
			currentProfile.setSerialBaudRate(Integer.parseInt(value));
		else if("serialDataBits".equals(name))
			currentProfile.setSerialDataBits(Integer.parseInt(value));
		else if("serialStopBits".equals(name))
			currentProfile.setSerialStopBits(Integer.parseInt(value));
		else if("serialParity".equals(name))
			currentProfile.setSerialParity(Integer.parseInt(value));
		else if("sendAck".equals(name))
			currentProfile.setSendAck("yes".equals(value));
		else if("ackType".equals(name)) {
			if("auto-ack".equals(value))
				currentProfile.setAckType(ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE);
			else if("file".equals(value))
				currentProfile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
		}
		else if("ackFile".equals(name))
			currentProfile.setAckFile(value);
		else if("ackDelay".equals(name))
			currentProfile.setAckDelay(Integer.parseInt(value));
		else if("storageEnabled".equals(name))
			currentProfile.setStorageEnabled("yes".equals(value));
		else if("storageFolder".equals(name))
			currentProfile.setStorageFolder(value);
		else if("framingHeader".equals(name))
			currentProfile.setFramingHeader(value);
		else if("framingFooter".equals(name))
			currentProfile.setFramingFooter(value);
		else if("encodingName".equals(name))
			currentProfile.setEncodingName(value);		
	}
	
	private String getAttributeValue(StartElement element, String name) {
		// Returns null when the element has no such attribute.
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}
	
	public List<ReceiverProfile> getProfiles() {
		return profiles;
	}

	
	private String[] explode(String str, char sep) {
		if(str == null)
			return null;
		int lineLen = str.length();
		if(lineLen == 0)
			return new String[] { str };
		int cnt = 1;		
		for(int i = 0; i < lineLen; i++) {
			char c = str.charAt(i);
			if(c == sep)
				cnt++;
		}
		if(cnt == 1) return new String[] { str };		
		StringBuffer sb = new StringBuffer(); 
		String[] res = new String[cnt];		
		cnt = 0;
		for(int i = 0; i < lineLen; i++) {
			char c = str.charAt(i);
			if(c == sep) {
				res[cnt++] = sb.toString();
				sb = new StringBuffer();
			}
			else
				sb.append(c);				
		}
		res[cnt] = sb.toString();
		return res;
	}	
	
	public static void main(String[] args) {
		
	}
}
