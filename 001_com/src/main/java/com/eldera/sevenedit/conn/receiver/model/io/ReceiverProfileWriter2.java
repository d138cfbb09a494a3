/*
 * Writes one ReceiverProfile to a file as UTF-8 XML in the layout ReceiverProfileReader2 reads: a
 * profile element with name and version="1.0" attributes, holding one property element per
 * setting. Settings that depend on another one are written only when that setting makes them
 * apply: TCP port and timeout, ack file, and storage folder. Any null value is also left out, so
 * reading the file back keeps the profile's defaults for those fields. Any failure is rethrown as
 * a RuntimeException.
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
	public static void write(ReceiverProfile profile, File file) {
		try {
			// A null profile returns without creating or touching the file.
			if (profile == null) {
				return;
			}
			FileOutputStream os = new FileOutputStream(file);
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			writer.writeStartDocument("UTF-8", "1.0");
			
			writer.writeStartElement("profile");
			writeAttribute(writer, "name", profile.getName());
			writeAttribute(writer, "version", "1.0");
			
			// The name goes out both as the attribute and as a property; ReceiverProfileReader2
			// takes it only from the attribute.
			writeProperty(writer, "name", profile.getName());
			writeProperty(writer, "method", methodToString(profile.getMethod()));
			// The TCP settings are written only for TCP/IP.
			if (profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
				// Ints become decimal text by string concatenation, e.g. a port of 5000 is written
				// as "5000".
				writeProperty(writer, "tcpPort", profile.getTcpPort() + "");
				writeProperty(writer, "tcpTimeout", profile.getTcpTimeout() + "");
			}
			writeProperty(writer, "sendAck", booleanToString(profile.isSendAck()));
			writeProperty(writer, "ackType", ackTypeToString(profile.getAckType()));
			// ackFile is kept only for ACK_TYPE_FILE, and any other type is written as "auto-ack".
			if (profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE) {
				writeProperty(writer, "ackFile", profile.getAckFile());
			}
			writeProperty(writer, "ackDelay", profile.getAckDelay() + "");
			writeProperty(writer, "storageEnabled", booleanToString(profile.isStorageEnabled()));
			if (profile.isStorageEnabled()) {
				writeProperty(writer, "storageFolder", profile.getStorageFolder());
			}
			if (profile.getFramingHeader() != null) {
				writeProperty(writer, "framingHeader", profile.getFramingHeader());
			}
			if (profile.getFramingFooter() != null) {
				writeProperty(writer, "framingFooter", profile.getFramingFooter());
			}
			if (profile.getEncodingName() != null) {
				writeProperty(writer, "encodingName", profile.getEncodingName());
			}
			writer.writeEndElement();
			
			writer.writeEndDocument();
			// The flush pushes the encoded bytes out of the OutputStreamWriter, which is never
			// closed itself, before the file stream is closed.
			writer.flush();
			writer.close();
			os.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing profile.", e);
		}
	}

	private static String ackTypeToString(int type) {
		if (type == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE) {
			return "auto-ack";
		} else if (type == ReceiverProfile.ACK_TYPE_FILE) {
			return "file";
		}
		return "auto-ack";
	}

	/**
	 * Gives "yes" or "no"; "yes" is the only text the reader's check turns back into true.
	 */
	private static String booleanToString(boolean b) {
		return b ? "yes" : "no";
	}

	private static String methodToString(int method) {
		if (method == ReceiverProfile.METHOD_TCPIP) {
			return "tcpip";
		}
		// Methods other than TCP/IP are written as "", which ReceiverProfileReader2 ignores.
		return "";
	}

	private static void writeAttribute(XMLStreamWriter writer, String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		writer.writeAttribute(name, value);
	}

	/**
	 * Writes an empty property element with name and value attributes. A null value writes no
	 * element at all, while writeAttribute only drops the single attribute.
	 */
	private static void writeProperty(XMLStreamWriter writer, String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		writer.writeStartElement("property");
		writer.writeAttribute("name", name);
		writer.writeAttribute("value", value);
		writer.writeEndElement();
	}
}
