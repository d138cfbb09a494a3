/*
 * Reads the header of an HL7-style message, which is the first line and only when it starts with
 * "MSH", into plain string fields. The separator characters come from positions 3 to 7 of that
 * line, and the line is then split on the field separator. With a schema given, the message
 * description is also looked up from the parsed name and version. Any error during parsing is
 * rethrown as a RuntimeException.
 */
package com.eldera.sevenedit.util;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.parser.Delimiters;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * Represents message metadata parsed from MSH header.
 */
public class MessageInfo {

	Delimiters delimiters;
	
	String name;
	String structureId = "";
	String description;
	String version;
	String date;
	String controlId;
	String sendingFacility;
	String sendingApplication;
	String receivingFacility;
	String receivingApplication;
	String processingId;
	String charset;

	public static MessageInfo getInfo(String message) {
		return getInfo(message, null);
	}

	/**
	 * Array index n holds MSH-(n+1), because the field separator is itself MSH-1 and is not a
	 * piece of the split. For example, "MSH|^~\&|APP|FAC" splits into MSH, ^~\&, APP, FAC, so
	 * index 2 is the sending application (MSH-3) and index 8 is the message type (MSH-9).
	 */
	public static MessageInfo getInfo(String message, ISchema profile) {
		try {
			MessageInfo info = new MessageInfo();
			String msh = extractHeader(message);
			// A message without an MSH first line yields an info whose fields are all null except
			// structureId, which stays "".
			if (msh == null)
				return info;
			Delimiters delims = parseDelimiters(msh);
			info.delimiters = delims;
			String[] fields = StringHelper.explode(msh, delims.getFieldDelimiter());
			String msh8 = getElement(fields, 8);
			if (msh8 != null) {
				String[] comps = StringHelper.explode(msh8, delims.getComponentDelimiter());
				// Type and event are joined, so "ADT^A04" gives ADT_A04 and a lone "ACK" gives
				// ACK.
				if (comps.length == 1)
					info.name = createMessageName(comps[0], null);
				else if (comps.length >= 2)
					info.name = createMessageName(comps[0], comps[1]);
				// The third component is the message structure, e.g. ADT_A01 for ADT^A04^ADT_A01.
				if (comps.length >= 3)
					info.structureId = comps[2];
			}
			String msh11 = getElement(fields, 11);
			if (msh11 != null) {
				String[] comps = StringHelper.explode(msh11, delims.getComponentDelimiter());
				info.version = comps[0];
			}
			// Only the first component is kept, so "APP^1.2^ISO" gives "APP". Control and
			// processing ids below are kept whole.
			info.date = getFirstComponent(getElement(fields, 6), delims.getComponentDelimiter());
			info.sendingApplication = getFirstComponent(getElement(fields, 2), delims.getComponentDelimiter());
			info.sendingFacility = getFirstComponent(getElement(fields, 3), delims.getComponentDelimiter());
			info.receivingApplication = getFirstComponent(getElement(fields, 4), delims.getComponentDelimiter());
			info.receivingFacility = getFirstComponent(getElement(fields, 5), delims.getComponentDelimiter());
			info.controlId = getElement(fields, 9);
			info.processingId = getElement(fields, 10);
			String msh17 = getElement(fields, 17);
			if (msh17 != null) {
				String[] comps = StringHelper.explode(msh17, delims.getComponentDelimiter());
				info.charset = comps[0];
			}
			
			info.description = getMessageDescription(info.name, info.version, profile);
			
			return info;
		} catch (Exception e) {
			throw new RuntimeException("Error getting message info.", e);
		}
	}

    /**
     * Cuts at the first delimiter. A value with no delimiter is returned as is, and null stays
     * null.
     */
    private static String getFirstComponent(String value, char delim) {
    	if (value == null) {
    		return null;
    	}
    	int index = value.indexOf(delim);
    	if (index == -1) {
    		return value;
    	} else {
    		return value.substring(0, index);
    	}
	}

	/**
	 * readLine ends at \r, \n or \r\n, so a message whose segments are split by carriage returns
	 * still gives just the MSH segment.
	 */
	private static String extractHeader(String message) throws Exception {
		BufferedReader reader = new BufferedReader(new StringReader(message));
		String line = reader.readLine();
		if (line == null) 
			return null;
		return line.startsWith("MSH") ? line : null;
	}

	/**
	 * Each separator is set only if its position exists in the line. Any that are missing, or all
	 * of them after an error, keep the values a new Delimiters starts with.
	 */
	private static Delimiters parseDelimiters(String line) {
		try {
			Delimiters delimiters = new Delimiters();
			if (line.length() < 3)
				return delimiters;
			if (line.length() >= 4)
				delimiters.setFieldDelimiter(line.charAt(3));
			if (line.length() >= 5)
				delimiters.setComponentDelimiter(line.charAt(4));
			if (line.length() >= 6)
				delimiters.setRepeatDelimiter(line.charAt(5));
			if (line.length() >= 7)
				delimiters.setEscapeDelimiter(line.charAt(6));
			if (line.length() >= 8)
				delimiters.setSubcomponentDelimiter(line.charAt(7));
			return delimiters;
		} catch (Exception e) {
			return new Delimiters();
		}
	}

	/**
	 * Returns null when the header has fewer fields than the index needs, so trailing absent
	 * fields stay null.
	 */
	private static String getElement(String[] array, int index) {
		if (array == null || array.length <= index)
			return null;
		return array[index];
	}
	
	private static String createMessageName(String type, String event) {
		String name = type;
		// A blank event is dropped, so "ADT" with event " " stays "ADT".
		if (event != null && event.trim().length() != 0)
			name += "_" + event;
		return name;
	}

	/**
	 * Returns null when there is no schema or the schema has no definition for this version and
	 * name.
	 */
	private static String getMessageDescription(String name, String version, ISchema profile) {
		if (profile == null)
			return null;
		MessageDefinition def = profile.getMessageDefinition(version, name);
		if (def == null) 
			return null;
		return def.getDescription();
	}
	
	public Delimiters getDelimiters() {
		return delimiters;
	}

	public String getName() {
		return name;
	}

	/**
	 * The message type (MSH-9) as a name such as ADT_A01; the same value as getName.
	 */
	public String getType() {
		return name;
	}

	public void setType(String type) {
		this.name = type;
	}

	/**
	 * MSH-9.3; "" when the message names no structure.
	 */
	public String getStructureId() {
		return structureId;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}

	public String getDate() {
		return date;
	}

	public String getControlId() {
		return controlId;
	}

	public String getSendingFacility() {
		return sendingFacility;
	}

	public String getReceivingFacility() {
		return receivingFacility;
	}

	public String getCharset() {
		return charset;
	}

	public String getSendingApplication() {
		return sendingApplication;
	}
	
	public String getReceivingApplication() {
		return receivingApplication;
	}

	public String getProcessingId() {
		return processingId;
	}

	public void setDelimiters(Delimiters delimiters) {
		this.delimiters = delimiters;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public void setSendingApplication(String sendingApplication) {
		this.sendingApplication = sendingApplication;
	}

	public void setSendingFacility(String sendingFacility) {
		this.sendingFacility = sendingFacility;
	}

	public void setReceivingApplication(String receivingApplication) {
		this.receivingApplication = receivingApplication;
	}

	public void setReceivingFacility(String receivingFacility) {
		this.receivingFacility = receivingFacility;
	}

	public void setProcessingId(String processingId) {
		this.processingId = processingId;
	}

}
