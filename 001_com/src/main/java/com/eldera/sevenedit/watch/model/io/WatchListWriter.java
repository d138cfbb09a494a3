/*
 * Writes several watch lists as one XML document in the format WatchListReader reads back. That is
 * a profiles root with id and version, a profile element per list, and a watch element per item
 * with type, path and name. The writer field is set at the start of write and then used by
 * writeAttribute, so attributes can only be written during a write call.
 */
package com.eldera.sevenedit.watch.model.io;

import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class WatchListWriter {
	XMLStreamWriter writer;

	public void write(List<WatchList> profiles, OutputStream os) {
		try {
			// A null argument returns before anything reaches the stream.
			if (profiles == null) {
				return;
			}
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("profiles");
			writeAttribute("id", "watch");
			writeAttribute("version", "1.0");
			for (WatchList profile : profiles) {
				writer.writeStartElement("profile");
				writeAttribute("name", profile.getName());
				List<WatchListItem> watches = profile.getItems();
				// A list whose item list is null still gets an empty profile element.
				if (watches != null) {
					for (WatchListItem watch : watches) {
						writer.writeStartElement("watch");
						writeAttribute("type", watchTypeToString(watch.getType()));
						writeAttribute("path", watch.getPath());
						writeAttribute("name", watch.getName());
						writer.writeEndElement();
					}
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing watch lists.", e);
		}
	}

	/**
	 * 2 becomes "fc", while 1 and any other value become "fp", so an unknown type reads back as 1.
	 */
	private String watchTypeToString(int type) {
		if (type == 2) {
			return "fc";
		} else if (type == 1) {
			return "fp";
		}
		return "fp";
	}

	/**
	 * A null value omits the attribute entirely, so a null name writes no name attribute and reads
	 * back as null.
	 */
	private void writeAttribute(String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		writer.writeAttribute(name, value);
	}
}
