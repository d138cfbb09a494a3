/*
 * Writes a SenderProfile as an XML file with the StAX stream writer: a "sender-profile" root
 * element and one "property" element per setting, each with a name and a value attribute. write
 * builds the document in a fixed order; writeProperty adds each child and drops any with a null
 * value. Only the TCP/IP or serial settings that match the profile's method are written.
 */
package com.eldera.sevenedit.conn.sender.model.io;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes one profile to its own file in the format read by SenderProfileReader2: a
 * "sender-profile" root with the name and version "1.0", and property children.
 */
public class SenderProfileWriter2 {

	/**
	 * An existing file is overwritten. Any failure, from opening the file to closing the writer,
	 * is rethrown as one RuntimeException wrapping the cause.
	 */
	public static void write(SenderProfile profile, File file) {
		try{
			// A null profile leaves the file untouched.
			if(profile == null)
				return;
			FileOutputStream os = new FileOutputStream(file);
			try{
				// The bytes are encoded as UTF-8, the same encoding declared in the XML header on
				// the next line.
				XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
				writer.writeStartDocument("UTF-8", "1.0");
				writer.writeStartElement("sender-profile");
				if(profile.getName() != null)
					writer.writeAttribute("name", profile.getName());
				writer.writeAttribute("version", "1.0");
				// A method other than TCP/IP or serial is written as an empty value, not skipped,
				// because the empty string is not null.
				writeProperty(writer, "method", profile.getMethod() == SenderProfile.METHOD_TCPIP ? "tcpip" : profile.getMethod() == SenderProfile.METHOD_SERIAL ? "serial" : "");
				// Only the settings of the chosen method are written.
				if(profile.getMethod() == SenderProfile.METHOD_TCPIP){
					writeProperty(writer, "tcpHost", profile.getTcpHost());
					// Numbers become decimal text through string concatenation, so the reader must
					// parse them back.
					writeProperty(writer, "tcpPort", "" + profile.getTcpPort());
					writeProperty(writer, "tcpTimeout", "" + profile.getTcpTimeout());
				}else
				if(profile.getMethod() == SenderProfile.METHOD_SERIAL){
					writeProperty(writer, "serialPort", profile.getSerialPortName());
					writeProperty(writer, "serialBaudRate", "" + profile.getSerialBaudRate());
					writeProperty(writer, "serialDataBits", "" + profile.getSerialDataBits());
					writeProperty(writer, "serialStopBits", "" + profile.getSerialStopBits());
					writeProperty(writer, "serialParity", "" + profile.getSerialParity());
				}
				// Booleans are stored as "yes" or "no".
				writeProperty(writer, "acknowledge", profile.isReadAck() ? "yes" : "no");
				writeProperty(writer, "ackPostDelay", "" + profile.getPostAckDelay());
				writeProperty(writer, "framingHeader", profile.getFramingHeader());
				writeProperty(writer, "framingFooter", profile.getFramingFooter());
				writeProperty(writer, "encodingName", profile.getEncodingName());
				writeProperty(writer, "skipMessagesWithoutMsh", profile.isSkipMessagesWithoutMsh() ? "yes" : "no");
				writeProperty(writer, "stopOnRejectedMessage", profile.isStopOnRejectedMessage() ? "yes" : "no");
				writer.writeEndElement();
				writer.writeEndDocument();
				// Flushing and closing the XML writer pushes the buffered output to the stream.
				// The finally block still closes the file stream when writing fails part way.
				writer.flush();
				writer.close();
			}finally{
				os.close();
			}
		}catch(Exception e){
			throw new RuntimeException("Error writing profile.", e);
		}
	}

	/**
	 * A null value writes no property, so the reader keeps its default.
	 */
	private static void writeProperty(XMLStreamWriter writer, String name, String value) throws Exception {
		if(value == null)
			return;
		writer.writeStartElement("property");
		writer.writeAttribute("name", name);
		writer.writeAttribute("value", value);
		writer.writeEndElement();
	}
}
