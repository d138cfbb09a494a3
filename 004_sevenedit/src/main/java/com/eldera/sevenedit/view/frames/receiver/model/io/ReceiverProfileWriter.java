/*
 * Writes a list of ReceiverProfile objects as UTF-8 XML in the layout ReceiverProfileReader
 * expects: a profiles root with id "receiver" and version "1.0", one profile element per entry,
 * and one property element per setting. write stores a new StAX writer in the writer field, which
 * writeAttribute and writeProperty then use, so those helpers only work while write runs. Failures
 * are rethrown as a RuntimeException.
 */
package com.eldera.sevenedit.view.frames.receiver.model.io;

import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class ReceiverProfileWriter {
	Charset charset = Charset.forName("UTF-8");
	XMLStreamWriter writer;
	
	public void write(List<ReceiverProfile> profiles, OutputStream os) {
		try {
			// A null list writes nothing. An empty list still writes an empty profiles root, which
			// ReceiverProfileReader reads back with getProfiles returning null.
			if (profiles == null) {
				return;
			}
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, charset));
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("profiles");
			writeAttribute("id", "receiver");
			writeAttribute("version", "1.0");
			for (ReceiverProfile profile : profiles) {
				writer.writeStartElement("profile");
				writeAttribute("name", profile.getName());
				// The name is written both as an attribute and as a property;
				// ReceiverProfileReader takes it only from the attribute.
				writeProperty("name", profile.getName());
				writeProperty("method", methodToString(profile.getMethod()));
				// The TCP settings are written only for the TCP/IP method, so reading the file back
				// leaves the profile defaults for other methods.
				if (profile.getMethod() == ReceiverProfile.METHOD_TCPIP) {
					writeProperty("tcpPort", profile.getTcpPort() + "");
					writeProperty("tcpTimeout", profile.getTcpTimeout() + "");
				}
				writeProperty("sendAck", booleanToString(profile.isSendAck()));
				writeProperty("ackType", ackTypeToString(profile.getAckType()));
				// ackFile is kept only for the file ack type. Any other type is written as
				// "auto-ack", which reads back as auto-acknowledge.
				if (profile.getAckType() == ReceiverProfile.ACK_TYPE_FILE) {
					writeProperty("ackFile", profile.getAckFile());
				}
				writeProperty("ackDelay", profile.getAckDelay() + "");
				writeProperty("storageEnabled", booleanToString(profile.isStorageEnabled()));
				if (profile.isStorageEnabled()) {
					writeProperty("storageFolder", profile.getStorageFolder());
				}
				if (profile.getFramingHeader() != null) {
					writeProperty("framingHeader", profile.getFramingHeader());
				}
				if (profile.getFramingFooter() != null) {
					writeProperty("framingFooter", profile.getFramingFooter());
				}
				if (profile.getEncodingName() != null) {
					writeProperty("encodingName", profile.getEncodingName());
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			// The flush matters because the OutputStreamWriter is never closed.
			// XMLStreamWriter.close does not close the underlying output, so the caller still owns
			// os and must close it.
			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing profiles.", e);
		}
	}

	private String ackTypeToString(int type) {
		if (type == ReceiverProfile.ACK_TYPE_AUTOACKNOWLEDGE) {
			return "auto-ack";
		} else if (type == ReceiverProfile.ACK_TYPE_FILE) {
			return "file";
		}
		return "auto-ack";
	}

	private String booleanToString(boolean b) {
		return b ? "yes" : "no";
	}

	/**
	 * Any method other than TCP/IP becomes "", which ReceiverProfileReader skips, keeping the
	 * ReceiverProfile default.
	 */
	private String methodToString(int method) {
		if (method == ReceiverProfile.METHOD_TCPIP) {
			return "tcpip";
		}
		return "";
	}

	private void writeAttribute(String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		writer.writeAttribute(name, value);
	}

	/**
	 * Writes an empty property element. A null value writes nothing at all, so reading the file
	 * back keeps that field's default.
	 */
	private void writeProperty(String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		writer.writeStartElement("property");
		writer.writeAttribute("name", name);
		writer.writeAttribute("value", value);
		writer.writeEndElement();
	}

	public static void main(String[] args) {
	}
}
