/*
 * Writes a list of ValidatorProfile objects as XML in the form ValidatorProfileReader accepts. The
 * root is profiles, with id and version attributes, and it holds one profile element for each
 * profile and, inside each, one option element per code in the table, with the value yes or no.
 * The table is a TreeMap, so options come out in ascending code order. Every profile gets every
 * code in the table, including codes it never set. Any failure is wrapped in a RuntimeException.
 */
package com.eldera.sevenedit.validator.model.profile.io;

import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ValidatorProfileWriter {
	/**
	 * Used for the OutputStreamWriter and matches the encoding declared in writeStartDocument.
	 */
	Charset charset = Charset.forName("UTF-8");

	/**
	 * Maps option codes to names; a code missing from this table is never written, whatever its
	 * value in the profile.
	 */
	static TreeMap<Integer, String> optionNameMap = new TreeMap<Integer, String>();
	
	static {
		optionNameMap.put(ValidatorProfile.MESSAGE_HEADER_MISSING, "messageHeaderMissing");
		optionNameMap.put(ValidatorProfile.MESSAGE_VERSION_MISSING, "messageVersionMissing");
		optionNameMap.put(ValidatorProfile.MESSAGE_NAME_MISSING, "messageNameMissing");
		optionNameMap.put(ValidatorProfile.INVALID_SEGMENT_FORMAT, "invalidSegmentFormat");
		optionNameMap.put(ValidatorProfile.INVALID_SEGMENT_ARRAY_SIZE, "invalidSegmentArraySize");
		optionNameMap.put(ValidatorProfile.INVALID_FIELD_ARRAY_SIZE, "invalidFieldArraySize");
		
		optionNameMap.put(ValidatorProfile.REQUIRED_SEGMENT_MISSING, "requiredSegmentMissing");
		optionNameMap.put(ValidatorProfile.REQUIRED_FIELD_MISSING, "requiredFieldMissing");
		optionNameMap.put(ValidatorProfile.INVALID_TABLE_VALUE, "invalidTableValue");
		optionNameMap.put(ValidatorProfile.INVALID_NUMERIC_FIELD_FORMAT, "invalidNumericFieldFormat");
		optionNameMap.put(ValidatorProfile.INVALID_TIMESTAMP_FORMAT, "invalidTimestampFormat");
		optionNameMap.put(ValidatorProfile.INVALID_FIELD_LENGTH, "invalidFieldLength");
		
		optionNameMap.put(ValidatorProfile.MESSAGE_DEFINITION_MISSING, "messageDefinitionMissing");
		optionNameMap.put(ValidatorProfile.SEGMENT_DEFINITION_MISSING, "segmentDefinitionMissing");
		optionNameMap.put(ValidatorProfile.FIELD_DEFINITION_MISSING, "fieldDefinitionMissing");
		optionNameMap.put(ValidatorProfile.INVALID_SEGMENT_LOCATION, "invalidSegmentLocation");
	}
	
	public void write(List<ValidatorProfile> profiles, OutputStream os) {
		try {
			// A null list writes nothing at all to os, not even the root element.
			if(profiles == null) {
				return;
			}
			
			XMLOutputFactory factory = XMLOutputFactory.newInstance();
	        // Characters go through an OutputStreamWriter so they are encoded as UTF-8 into the
	        // caller's stream.
	        XMLStreamWriter out = factory.createXMLStreamWriter(new OutputStreamWriter(os, charset));
	        out.writeStartDocument("UTF-8", "1.0");
	        
	        out.writeStartElement("profiles");
	        // These values are exactly the ones handleRootStart requires; changing either means
	        // changing the reader too.
	        out.writeAttribute("id", "validator");
	        out.writeAttribute("version", "1.0");

	        for(ValidatorProfile profile : profiles) {
	        	out.writeStartElement("profile");
	        	out.writeAttribute("name", profile.getName());
	        	
	        	Set<Integer> optionNames = optionNameMap.keySet();
	        	// The order is ascending by code, for example 201, 202, 203, 205 and on through
	        	// 601.
	        	for(Integer optionId : optionNames) {
			        out.writeStartElement("option");
			        out.writeAttribute("name", optionNameMap.get(optionId));
			        // Codes not in the profile's map read as false and are written as "no", which
			        // the reader turns back into false.
			        String optionValue = profile.isOptionSelected(optionId) ? "yes" : "no"; 
			        out.writeAttribute("value", optionValue);
			        out.writeEndElement();
	        	}
	        	
	        	out.writeEndElement();
	        }
	        
	        out.writeEndElement();
	        out.writeEndDocument();
	        
	        // The flush pushes any buffered characters into os; by the StAX contract close does
	        // not close the underlying stream, so the caller still owns os.
	        out.flush();
	        out.close();
		} catch(Exception ex) {
			throw new RuntimeException("Error writing profiles.", ex);
		}
	}
	
	/**
	 * Prints the XML for two default profiles to standard output.
	 */
	public static void main(String[] args) {
		try {
			List<ValidatorProfile> profiles = new ArrayList<ValidatorProfile>();
			
			ValidatorProfile profile1 = new ValidatorProfile("Profile-1");
			profiles.add(profile1);
			
			ValidatorProfile profile2 = new ValidatorProfile("Profile-2");
			profiles.add(profile2);
			
			ValidatorProfileWriter writer = new ValidatorProfileWriter();
			writer.write(profiles, System.out);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
