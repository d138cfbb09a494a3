/*
 * Serializes a ReceiverProfile to a UTF-8 XML file with one root profile element, which carries
 * name and version attributes, and a flat list of property elements, each with name and value
 * attributes. Which properties are written depends on the connection method, the ack type, the
 * storage flag and which of the framing and encoding strings are non-null. The private converters
 * turn int codes and booleans into the text tokens stored as values, and the two write helpers
 * drop any null value without writing anything. Any failure is rethrown as a RuntimeException.
 */
package com.eldera.sevenedit.conn.receiver.model.io;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ReceiverProfileWriter2 {
	
	/**
	 * A null profile returns before the FileOutputStream is created, so the target file is neither
	 * created nor truncated.
	 */
	public static void write(final ReceiverProfile profile, File f) {
		try
		{
			if(profile == null) return;
			
			// Prepare the output file
			FileOutputStream 				os = new FileOutputStream(f);
			XMLOutputFactory             	factory = XMLOutputFactory.newInstance();
			// The OutputStreamWriter encodes in UTF-8 to match the encoding declared by
			// writeStartDocument below; if the two differed, a reader would decode the file
			// wrongly.
			XMLStreamWriter              	writer = factory.createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			
			// Configuration
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeStartElement("profile");
            // When the name is null the attribute is left out, and so is the matching name
            // property below.
            writeAttribute(writer, "name", profile.getName());
            // The format version is a fixed literal and does not come from the profile.
            writeAttribute(writer, "version", "1.0");
            
            // Properties
            writeProperty(writer, "name", profile.getName());
            
            // Method			
            writeProperty(writer, "method", methodToString(profile.getMethod()));
            // Only one transport group is written; for a method code other than TCP/IP or serial,
            // methodToString gives an empty string, which is still written as the method value,
            // and neither group follows.
            if(profile.getMethod() == ReceiverProfile.METHOD_TCPIP)
            {
            	// Concatenating with an empty string gives decimal text, so a port of 5000 is
            	// stored as "5000".
            	writeProperty(writer, "tcpPort", "" + profile.getTcpPort());
                writeProperty(writer, "tcpTimeout", "" + profile.getTcpTimeout());
            }
            else if(profile.getMethod() == ReceiverProfile.METHOD_SERIAL)
            {
            	// This property is skipped when the port name is null, while the numeric serial
            	// settings below are always written in this branch.
            	writeProperty(writer, "serialPort", profile.getSerialPortName());
                writeProperty(writer, "serialBaudRate", "" + profile.getSerialBaudRate());
                writeProperty(writer, "serialDataBits", "" + profile.getSerialDataBits());
                writeProperty(writer, "serialStopBits", "" + profile.getSerialStopBits());
                writeProperty(writer, "serialParity", "" + profile.getSerialParity());
            }
            // Booleans are stored as "yes" or "no", not as "true" or "false".
            writeProperty(writer, "sendAck", booleanToString(profile.isSendAck()));
            writeProperty(writer, "ackType", ackTypeToString(profile.getAckType()));
            // The ack file is written only for ACK_TYPE_FILE, the same value that ackTypeToString
            // maps to "file".
            if(profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE)
            	writeProperty(writer, "ackFile", profile.getAckFile());
            // The delay is written whatever the ack type.
            writeProperty(writer, "ackDelay", "" + profile.getAckDelay());
                        
            // Storage
            writeProperty(writer, "storageEnabled", booleanToString(profile.isStorageEnabled()));
            // The folder is written only when storage is enabled, so a disabled profile keeps no
            // folder in the file.
            if(profile.isStorageEnabled())
            	writeProperty(writer, "storageFolder", profile.getStorageFolder());
            
            // Params
            if(profile.getFramingHeader() != null)
            	writeProperty(writer, "framingHeader", profile.getFramingHeader());            	
            if(profile.getFramingFooter() != null)
            	writeProperty(writer, "framingFooter", profile.getFramingFooter());
            if(profile.getEncodingName() != null)
            	writeProperty(writer, "encodingName", profile.getEncodingName());
            
            // End configuration
            writer.writeEndElement();
            writer.writeEndDocument();	            
            // Flushing before closing makes sure all buffered XML reaches the stream, and the
            // underlying stream is closed last.
            writer.flush();
            writer.close();
            os.close();		
		}
		catch(Exception ex)
		{
			// Checked XML and IO exceptions are wrapped here, so callers do not have to declare
			// them.
			throw new RuntimeException("Error writing profile.", ex);
		}	
	}
	
	/**
	 * Any code other than the file ack type maps to "auto-ack", so only two tokens ever appear in
	 * the file.
	 */
	private static String ackTypeToString(final int type) {
		if(type == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE)
			return "auto-ack";
		if(type == ReceiverProfile.ACK_TYPE_FILE)
			return "file";
		return "auto-ack";
	}
	
	private static String booleanToString(final boolean b) {
		return b ? "yes" : "no";		
	}
	
	/**
	 * Returns an empty string, not null, for an unknown code, so writeProperty still emits the
	 * method property.
	 */
	private static String methodToString(final int method) {
		if(method == ReceiverProfile.METHOD_TCPIP)
			return "tcpip";
		if(method == ReceiverProfile.METHOD_SERIAL)
			return "serial";
		return "";
	}
		
	
	private static void writeAttribute(final XMLStreamWriter writer, final String name, final String value) throws Exception {
		if(value == null) return;
		writer.writeAttribute(name, value);
	}
	
	/**
	 * Writes one empty property element; a null value writes nothing at all, not even the name.
	 */
	private static void writeProperty(final XMLStreamWriter writer, final String name, final String value) throws Exception {
		if(value == null) return;
		writer.writeStartElement("property");
        writer.writeAttribute("name", name);
        writer.writeAttribute("value", value);
        writer.writeEndElement();
	}
	
	
	
}
