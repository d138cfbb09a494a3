/*
 * Serializes a list of receiver profiles to the XML layout that ReceiverProfileReader parses: a
 * profiles root with id "receiver" and version "1.0", one profile element per entry and one
 * property element per setting. write creates the stream writer and stores it in the writer field,
 * which writeAttribute and writeProperty use, so those helpers work only during a write call. Only
 * settings that apply are written: TCP or serial fields by method, ackFile for file acks and
 * storageFolder when storage is on. A null value drops its property.
 */
package com.eldera.sevenedit.conn.receiver.model.io;

import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ReceiverProfileWriter {
	/**
	 * The encoding of the byte stream; it matches the "UTF-8" declared in the document header.
	 */
	Charset charset;
	XMLStreamWriter writer;
	
	public ReceiverProfileWriter() {
		charset = Charset.forName("UTF-8");
	}
	
	public void write(List<ReceiverProfile> profiles, OutputStream os) {
		try {			
			// A null list writes nothing at all, not even the root element.
			if(profiles == null)
				return;
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(
				new OutputStreamWriter(
					os,
					charset
				)
			);
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("profiles");				
			writeAttribute("id", "receiver");
			writeAttribute("version", "1.0");
			for(ReceiverProfile profile: profiles) {
				writer.writeStartElement("profile");
				writeAttribute("name", profile.getName());				
				// The reader ignores a "name" property; the name it keeps comes from the attribute
				// written above.
				writeProperty("name", profile.getName());
				writeProperty("method", methodToString(profile.getMethod()));
				// A method that matches neither constant writes method "" and no connection
				// fields, and the reader ignores that value.
				if(profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
					writeProperty("tcpPort", "" + profile.getTcpPort());
					writeProperty("tcpTimeout", "" + profile.getTcpTimeout());
				}
				else if(profile.getMethod() == ReceiverProfile.METHOD_SERIAL) {					
					writeProperty("serialPort", profile.getSerialPortName());
					writeProperty("serialBaudRate", "" + profile.getSerialBaudRate());
					writeProperty("serialDataBits", "" + profile.getSerialDataBits());
					writeProperty("serialStopBits", "" + profile.getSerialStopBits());
					writeProperty("serialParity", "" + profile.getSerialParity());
				}
				writeProperty("sendAck", booleanToString(profile.isSendAck()));
				writeProperty("ackType", ackTypeToString(profile.getAckType()));
				if(profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE)
					writeProperty("ackFile", profile.getAckFile());
				writeProperty("ackDelay", "" + profile.getAckDelay());
				writeProperty("storageEnabled", booleanToString(profile.isStorageEnabled()));
				if(profile.isStorageEnabled())
					writeProperty("storageFolder", profile.getStorageFolder());
				if(profile.getFramingHeader() != null)
					writeProperty("framingHeader", profile.getFramingHeader());
				if(profile.getFramingFooter() != null)
					writeProperty("framingFooter", profile.getFramingFooter());
				if(profile.getEncodingName() != null)
					writeProperty("encodingName", profile.getEncodingName());
				writer.writeEndElement();
			}			
			writer.writeEndElement();
			writer.writeEndDocument();
			// Flushing pushes buffered output through the OutputStreamWriter into os. Closing the
			// XML writer does not close os, which stays owned by the caller.
			writer.flush();
			writer.close();
		} catch(Exception e) {
			throw new RuntimeException("Error writing profiles.", e);
		}
	}
	
	private String ackTypeToString(int type) {
		if(type == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE)
			return "auto-ack";
		if(type == ReceiverProfile.ACK_TYPE_FILE)
			return "file";
		// An unknown ack type is written as "auto-ack", so it is read back as
		// ACK_TYPE_AUTOACKNOWLEDGE.
		return "auto-ack";
	}
	
	private String booleanToString(boolean b) {
		return b ? "yes" : "no";
	}
	
	private String methodToString(int method) {
		if(method == ReceiverProfile.METHOD_TCPIP)
			return "tcpip";
		if(method == ReceiverProfile.METHOD_SERIAL)
			return "serial";
		// Returns empty rather than null so the method property is still written.
		return "";
	}
	
	private void writeAttribute(String name, String value) throws Exception {
		if(value == null)
			return;
		writer.writeAttribute(name, value);
	}
	
	//<property name="..." value="..." />	
	private void writeProperty(String name, String value) throws Exception {
		if(value == null)
			return;
		writer.writeStartElement("property");					
		writer.writeAttribute("name", name);
		writer.writeAttribute("value", value);		
		writer.writeEndElement();
	}	
	
	public static void main(String[] args) {
	}
}
