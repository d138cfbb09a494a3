/*
 * Parses an XML document of sender profiles with a StAX event reader and collects them into a list
 * of SenderProfile objects. read walks the events once. The root start checks the format id and
 * version, and each profile start opens a profile held in a field. Property starts set fields on
 * that open profile, and the profile end moves it into the list. The fields carry this state
 * between handlers, and none of them is reset when read begins. main writes two profiles with
 * SenderProfileWriter and reads them back as a round trip.
 */
package com.eldera.sevenedit.conn.sender.model.io;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

public class SenderProfileReader {

	/**
	 * Value the root's id attribute must have; SenderProfileWriter writes the same literal.
	 */
	private final static String ID = "sender";

	/**
	 * Stays null until the first profile closes, so getProfiles returns null for a document with
	 * no profile elements.
	 */
	List<SenderProfile> profiles;
	/**
	 * The profile between its start and end tags, and null outside one; this is how nested starts
	 * and stray end tags are detected.
	 */
	SenderProfile currentProfile;
	/**
	 * Set only by handleRootStart, so a document without a valid profiles element fails after the
	 * loop.
	 */
	boolean formatOk;

	public void read(InputStream is) {
		try{
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Turns off external entity resolution, so entity references are not fetched from
			// outside the stream.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = factory.createXMLEventReader(is, "UTF-8");
			while(reader.hasNext()){
				XMLEvent event = reader.nextEvent();
				if(event.isStartElement()){
					StartElement element = (StartElement) event;
					String tagName = element.getName().getLocalPart();
					// Matching uses local names only, so namespace prefixes are ignored, and
					// elements with other names are skipped.
					if("profiles".equals(tagName)){
						handleRootStart(element);
					}else
					if("profile".equals(tagName)){
						handleProfileStart(element);
					}else
					if("property".equals(tagName)){
						handlePropertyStart(element);
					}
				}else
				if(event.isEndElement()){
					EndElement element = (EndElement) event;
					String tagName = element.getName().getLocalPart();
					if("profile".equals(tagName)){
						handleProfileEnd();
					}
				}

			}
			// This check and the exceptions thrown by the root and profile handlers are caught
			// below and rethrown wrapped in the generic read error.
			if(!formatOk)
				throw new RuntimeException("Unknown format.");
		}catch(Exception e){
			throw new RuntimeException("Error reading profiles.", e);
		}
	}

	private void handleRootStart(StartElement element) {
		String formatId = getAttributeValue(element, "id");
		String formatVersion = getAttributeValue(element, "version");
		// Both attributes are compared exactly; a missing id or a version of "1.00" is rejected.
		if(formatId == null || !formatId.equals(ID))
			throw new RuntimeException("Unknown format.");
		if(!(formatVersion != null && formatVersion.equals("1.0")))
			throw new RuntimeException("Unknown format version.");
		formatOk = true;
	}

	private void handleProfileStart(StartElement element) {
		// A profile start inside an open profile is rejected, so profiles cannot nest.
		if(currentProfile != null)
			throw new RuntimeException("Unexpected start of profile.");
		String name = getAttributeValue(element, "name");
		currentProfile = new SenderProfile(name);
	}
	private void handleProfileEnd() {
		if(currentProfile == null)
			throw new RuntimeException("Unexpected end of profile.");
		// Created lazily and never cleared, so a second read on the same instance appends to the
		// same list.
		if(profiles == null)
			profiles = new ArrayList<SenderProfile>();
		profiles.add(currentProfile);
		currentProfile = null;
	}
	/**
	 * Maps one property element onto the open profile by its name attribute. Names that match no
	 * branch are ignored, including the "name" property that the writer emits.
	 */
	private void handlePropertyStart(StartElement element){
		try{
			if(currentProfile == null)
				throw new RuntimeException("Profile expected.");
			String name = getAttributeValue(element, "name");
			String value = getAttributeValue(element, "value");
			if("method".equals(name)){
				// A method value other than "tcpip" or "serial" leaves the profile's method
				// unchanged.
				if("tcpip".equals(value))
					currentProfile.setMethod(SenderProfile.METHOD_TCPIP);
				else
				if("serial".equals(value))
					currentProfile.setMethod(SenderProfile.METHOD_SERIAL);
			}else
			if("tcpHost".equals(name)){
				currentProfile.setTcpHost(value);
			}else
			if("tcpPort".equals(name)){
				// Numeric properties fall back to the given default when missing or unparsable;
				// for example, a tcpPort of "abc" becomes 21110.
				currentProfile.setTcpPort(parseInt(value, 21110));
			}else
			if("tcpTimeout".equals(name)){
				currentProfile.setTcpTimeout(parseInt(value, 0));
			}else
			if("serialPort".equals(name)){
				currentProfile.setSerialPortName(value);
			}else
			if("serialBaudRate".equals(name)){
				currentProfile.setSerialBaudRate(parseInt(value, 9600));
			}else
			if("serialDataBits".equals(name)){
				currentProfile.setSerialDataBits(parseInt(value, 8));
			}else
			if("serialStopBits".equals(name)){
				currentProfile.setSerialStopBits(parseInt(value, 1));
			}else
			if("serialParity".equals(name)){
				currentProfile.setSerialParity(parseInt(value, 1));
			}else
			if("acknowledge".equals(name)){
				// Only the exact string "yes" counts as true; "no", "Yes" or a missing value gives
				// false.
				currentProfile.setReadAck("yes".equals(value));
			}else
			if("ackPostDelay".equals(name)){
				currentProfile.setPostAckDelay(parseInt(value, 0));
			}else
			if("framingHeader".equals(name)){
				currentProfile.setFramingHeader(value);
			}else
			if("framingFooter".equals(name)){
				currentProfile.setFramingFooter(value);
			}else
			if("encodingName".equals(name)){
				currentProfile.setEncodingName(value);
			}else
			if("skipMessagesWithoutMsh".equals(name)){
				currentProfile.setSkipMessagesWithoutMsh("yes".equals(value));
			}else
			if("stopOnRejectedMessage".equals(name)){
				currentProfile.setStopOnRejectedMessage("yes".equals(value));
			}
		}catch(Exception e){
			// Any failure here, including a property outside a profile, is printed and swallowed,
			// so reading continues.
			e.printStackTrace();
		}
	}

	/**
	 * Integer.parseInt throws for null as well as for bad text, so both return def.
	 */
	private int parseInt(String value, int def) {
		try{
			return Integer.parseInt(value);
		}catch(Exception e){}
		return def;
	}

	private String getAttributeValue(StartElement element, String name){
		// A QName with no namespace matches only unprefixed attributes; an absent attribute yields
		// null.
		Attribute attr = element.getAttributeByName(new QName(name));
		return attr != null ? attr.getValue() : null;
	}

	public List<SenderProfile> getProfiles() {
		return profiles;
	}
	/**
	 * Splits on every separator and keeps empty pieces: "a,,b" counts 3 pieces and yields "a", "",
	 * "b". A trailing separator gives a trailing empty string, null yields null, and "" yields a
	 * one-element array.
	 */
	private String[] explode(String str, char sep){
		if(str == null)
			return null;
		int lineLen = str.length();
		if(lineLen == 0)
			return new String[]{str};
		int cnt = 1;
		for(int i=0;i<lineLen;i++){
			char c = str.charAt(i);
			if(c != sep)
				continue;
			cnt++;
		}
		if(cnt == 1)
			return new String[]{str};
			
		// The second pass fills the array sized by the first; the piece after the final separator
		// is stored after the loop.
		StringBuffer sb = new StringBuffer();
		String[] res = new String[cnt];
		cnt = 0;
		for(int i=0;i<lineLen;i++){
			char c = str.charAt(i);
			if(c != sep){
				sb.append(c);
				continue;
			}
			res[cnt++] = sb.toString();
			sb = new StringBuffer();
		}
		res[cnt] = sb.toString();
		return res;
	}

	/**
	 * Round-trip demo that prints the list read back from the bytes the writer produced.
	 */
	public static void main(String[] args){
		try{
			List<SenderProfile> profiles = new ArrayList<SenderProfile>();
			profiles.add(new SenderProfile("Profile-1"));
			profiles.add(new SenderProfile("Profile-2"));
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			SenderProfileWriter writer = new SenderProfileWriter();
			writer.write(profiles, os);
			os.close();
			
			SenderProfileReader reader =  new SenderProfileReader();
			reader.read(new ByteArrayInputStream(os.toByteArray()));
			List<SenderProfile> profiles2 = reader.getProfiles();
			System.out.println(profiles2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
