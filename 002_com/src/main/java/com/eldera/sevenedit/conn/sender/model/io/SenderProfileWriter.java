/*
 * Serializes a list of sender profiles to XML in the format SenderProfileReader parses. The output
 * has a profiles root carrying id and version, one profile element per entry, and property
 * elements with name and value attributes. The stream writer is kept in a field that the attribute
 * and property helpers write to, so those helpers work only inside write. Only the connection
 * settings for a profile's own method are written.
 */
package com.eldera.sevenedit.conn.sender.model.io;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class SenderProfileWriter {

	/**
	 * Encodes the character stream, matching the encoding declared in the XML prolog.
	 */
	Charset charset = Charset.forName("UTF-8");
	XMLStreamWriter writer;

	public void write(List<SenderProfile> profiles, OutputStream os) {
		try{
			// A null list writes nothing at all, not even an empty root.
			if(profiles == null)
				return;
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, charset));
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("profiles");
			writeAttribute("id", "sender");
			writeAttribute("version", "1.0");
			for(SenderProfile profile : profiles){
				writer.writeStartElement("profile");
				// The name is written both as an attribute, which the reader uses, and as a
				// property.
				writeAttribute("name", profile.getName());
	
				writeProperty("name", profile.getName());
				writeProperty("method", methodToString(profile.getMethod()));
				// A method that matches neither constant writes no connection properties.
				if(profile.getMethod() == SenderProfile.METHOD_TCPIP){
					writeProperty("tcpHost", profile.getTcpHost());
					writeProperty("tcpPort", "" + profile.getTcpPort());
					writeProperty("tcpTimeout", "" + profile.getTcpTimeout());
				}else
				if (profile.getMethod() == SenderProfile.METHOD_SERIAL) {
					writeProperty("serialPort", profile.getSerialPortName());
					writeProperty("serialBaudRate", "" + profile.getSerialBaudRate());
					writeProperty("serialDataBits", "" + profile.getSerialDataBits());
					writeProperty("serialStopBits", "" + profile.getSerialStopBits());
					writeProperty("serialParity", "" + profile.getSerialParity());
				}
				writeProperty("acknowledge", booleanToString(profile.isReadAck()));
				writeProperty("ackPostDelay", "" + profile.getPostAckDelay());
				// Null strings are left out, so on reading the profile keeps its own values for
				// them.
				if(profile.getFramingHeader() != null)
					writeProperty("framingHeader", profile.getFramingHeader());
				if(profile.getFramingFooter() != null)
					writeProperty("framingFooter", profile.getFramingFooter());
				if(profile.getEncodingName() != null)
					writeProperty("encodingName", profile.getEncodingName());
				writeProperty("skipMessagesWithoutMsh", booleanToString(profile.isSkipMessagesWithoutMsh()));
				writeProperty("stopOnRejectedMessage", booleanToString(profile.isStopOnRejectedMessage()));
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			// Flush pushes the buffered text through to os; closing the stream writer does not
			// close os, which the caller still owns.
			writer.flush();
			writer.close();
		}catch(Exception e){
			throw new RuntimeException("Error writing profiles.", e);
		}
	}
	
	private String booleanToString(boolean b){
		// The readers treat exactly "yes" as true.
		return b ? "yes" : "no";
	}

	private String methodToString(int method) {
		if(method == SenderProfile.METHOD_TCPIP)
			return "tcpip";
		else
		if(method == SenderProfile.METHOD_SERIAL)
			return "serial";
		// An unknown method becomes an empty value, which the reader ignores.
		return "";
	}

	private void writeAttribute(String name, String value) throws Exception{
		// Null attribute values are skipped rather than written.
		if(value == null)
			return;
		writer.writeAttribute(name, value);
	}
	/**
	 * Each property is an empty element with name and value attributes; a null value omits the
	 * whole element.
	 */
	private void writeProperty(String name, String value) throws Exception{
		if(value == null)
			return;
		writer.writeStartElement("property");
		writer.writeAttribute("name", name);
		writer.writeAttribute("value", value);
		writer.writeEndElement();
	}
}
