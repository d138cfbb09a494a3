/*
 * Parses profile XML into ValidatorProfile objects using a StAX event loop. read sends the start
 * elements profiles, profile and option, and the end of profile, to handlers that share two pieces
 * of state: currentProfile, the profile now open, and formatOk, set once the root passes its id
 * and version check. Each profile starts with the constructor defaults, and each option it
 * contains that is recognised overwrites one flag. The profile is added to the list when it
 * closes. Every failure comes out of read as a RuntimeException wrapping the cause.
 */
package com.eldera.sevenedit.validator.model.profile.io;

import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ValidatorProfileReader {
	/**
	 * Value the root's id attribute must equal exactly.
	 */
	private static final String ID = "validator";

	/**
	 * Stays null until the first profile closes, so getProfiles returns null for a document with
	 * no profile elements.
	 */
	List<ValidatorProfile> profiles;
	
	/**
	 * Maps option names to codes, as the inverse of the writer's table; option names that are not
	 * keys here are skipped.
	 */
	static TreeMap<String, Integer> optionNameMap = new TreeMap<String, Integer>();
	
	static {
		optionNameMap.put("messageHeaderMissing", ValidatorProfile.MESSAGE_HEADER_MISSING);
		optionNameMap.put("messageVersionMissing", ValidatorProfile.MESSAGE_VERSION_MISSING);
		optionNameMap.put("messageNameMissing", ValidatorProfile.MESSAGE_NAME_MISSING);
		optionNameMap.put("invalidSegmentFormat", ValidatorProfile.INVALID_SEGMENT_FORMAT);
		optionNameMap.put("invalidSegmentArraySize", ValidatorProfile.INVALID_SEGMENT_ARRAY_SIZE);
		optionNameMap.put("invalidFieldArraySize", ValidatorProfile.INVALID_FIELD_ARRAY_SIZE);
		
		optionNameMap.put("requiredSegmentMissing", ValidatorProfile.REQUIRED_SEGMENT_MISSING);
		optionNameMap.put("requiredFieldMissing", ValidatorProfile.REQUIRED_FIELD_MISSING);
		optionNameMap.put("invalidTableValue", ValidatorProfile.INVALID_TABLE_VALUE);
		optionNameMap.put("invalidNumericFieldFormat", ValidatorProfile.INVALID_NUMERIC_FIELD_FORMAT);
		optionNameMap.put("invalidTimestampFormat", ValidatorProfile.INVALID_TIMESTAMP_FORMAT);
		optionNameMap.put("invalidFieldLength", ValidatorProfile.INVALID_FIELD_LENGTH);
		
		optionNameMap.put("messageDefinitionMissing", ValidatorProfile.MESSAGE_DEFINITION_MISSING);
		optionNameMap.put("segmentDefinitionMissing", ValidatorProfile.SEGMENT_DEFINITION_MISSING);
		optionNameMap.put("fieldDefinitionMissing", ValidatorProfile.FIELD_DEFINITION_MISSING);
		optionNameMap.put("invalidSegmentLocation", ValidatorProfile.INVALID_SEGMENT_LOCATION);
	}
	
	ValidatorProfile currentProfile;
	/**
	 * Set only by handleRootStart, so after the loop it shows whether a root profiles element was
	 * seen.
	 */
	boolean formatOk;
	
	
	public void read(InputStream inputStream) {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD support and external entity resolution are turned off, so the parser takes
			// content only from the given stream.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// Decodes as UTF-8, which matches the encoding the writer produces.
			XMLEventReader reader = factory.createXMLEventReader(inputStream, "UTF-8");

			while(reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				
				if(event.isStartElement()) {
					StartElement startEvent = event.asStartElement();
					// Tags are matched by local name only, so prefixes are ignored; elements with
					// other names pass through with no effect.
					String tagName = startEvent.getName().getLocalPart();
					if("profiles".equals(tagName)) {
						handleRootStart(startEvent);
					} else if("profile".equals(tagName)) {
						handleProfileStart(startEvent);
					} else if("option".equals(tagName)) {
						handleOptionStart(startEvent);
					}
				} else if(event.isEndElement()) {
					EndElement endEvent = event.asEndElement();
					String tagName = endEvent.getName().getLocalPart();
					if("profile".equals(tagName)) {
						handleProfileEnd();
					}
				}
			}
			
			// A well-formed document whose root is not profiles gets here; this exception is
			// thrown inside the try, so the catch re-wraps it as "Error reading profiles.".
			if(!formatOk) {
				throw new RuntimeException("Unknown format.");
			}
			
		} catch(Exception ex) {
			throw new RuntimeException("Error reading profiles.", ex);
		}
	}
	
	private void handleRootStart(StartElement startEvent) {
		String formatId = getAttributeValue(startEvent, "id");
		String formatVersion = getAttributeValue(startEvent, "version");
		
		// The id must be exactly "validator" and the version exactly "1.0"; for example, version
		// "1.1" or a missing version is rejected.
		if(formatId == null || !formatId.equals(ID)) {
			throw new RuntimeException("Unknown format.");
		} else {
			if(formatVersion == null || !formatVersion.equals("1.0")) {
				throw new RuntimeException("Unknown format version.");
			} else {
				formatOk = true;
			}
		}
	}
	
	private void handleProfileStart(StartElement startEvent) {
		// A profile opened while another is still open, meaning a nested profile, is rejected.
		if(currentProfile != null) {
			throw new RuntimeException("Unexpected start of profile.");
		}

		String name = getAttributeValue(startEvent, "name");
		// A missing name attribute produces a profile whose name is null.
		currentProfile = new ValidatorProfile(name);
	}

	private void handleProfileEnd() {
		if(currentProfile == null) {
			throw new RuntimeException("Unexpected end of profile.");
		}
		
		// The list is created lazily here, which is why it is null when no profile closes.
		if(profiles == null) {
			profiles = new ArrayList<ValidatorProfile>();
		}
		
		profiles.add(currentProfile);
		// Clearing the open profile lets the next profile element start and makes later option
		// elements outside a profile fail.
		currentProfile = null;
	}

	private void handleOptionStart(StartElement startEvent) {
		// Options are valid only inside an open profile.
		if(currentProfile == null) {
			throw new RuntimeException("Profile expected.");
		}
		
		String name = getAttributeValue(startEvent, "name");
		String value = getAttributeValue(startEvent, "value");
		
		// A TreeMap with natural ordering throws NullPointerException for a null key, so an option
		// with no name attribute fails here and read wraps the error.
		if(!optionNameMap.containsKey(name)) {
			//Unknown option. Ignore.
			return;
		}
		
		// Only "yes", in any case, selects the option; "no", "true" or a missing value all store
		// false.
		currentProfile.setOptionSelected(optionNameMap.get(name), "yes".equalsIgnoreCase(value));
	}

	private String getAttributeValue(StartElement event, String attName) {
		// Builds an unqualified name, so only attributes without a namespace match.
		Attribute att = event.getAttributeByName(new QName(attName));
		return att != null ? att.getValue() : null;
	}

	public List<ValidatorProfile> getProfiles() {
		return profiles;
	}

	/**
	 * Round trip: it writes two default profiles to memory, parses them back and prints the list
	 * using the default toString.
	 */
	public static void main(String[] args) {
		try {
			List<ValidatorProfile> profiles = new ArrayList<ValidatorProfile>();
			
			ValidatorProfile profile1 = new ValidatorProfile("Profile-1");
			profiles.add(profile1);
			
			ValidatorProfile profile2 = new ValidatorProfile("Profile-2");
			profiles.add(profile2);
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ValidatorProfileWriter writer = new ValidatorProfileWriter();
			writer.write(profiles, os);
			os.close();
			
			ValidatorProfileReader reader = new ValidatorProfileReader();
			reader.read(new ByteArrayInputStream(os.toByteArray()));
			
			List<ValidatorProfile> newProfiles = reader.getProfiles();
			System.out.println(newProfiles);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
