/*
 * Writes a list of profiles as UTF-8 XML in the layout WatchListReader parses. The root is
 * profiles with id watch and version 1.0, with one profile element per list and one watch element
 * per item carrying path, name and colWidth. Output passes through IndentingXMLStreamWriter, which
 * wraps a standard StAX writer.
 */
package com.eldera.sevenedit.view.frames.watch.model.io;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;
import com.eldera.sevenedit.xml.IndentingXMLStreamWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class WatchListWriter {

	public void write(List<WatchList> profiles, OutputStream os) {
		try {
			// A null list returns before anything is written to os.
			if (profiles == null)
				return;
			XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance()
					.createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			IndentingXMLStreamWriter writer = new IndentingXMLStreamWriter(xmlWriter);
				
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("profiles");
			writeAttribute(writer, "id", "watch");
			writeAttribute(writer, "version", "1.0");
			
			for (WatchList profile : profiles) {
				writer.writeStartElement("profile");
				writeAttribute(writer, "name", profile.getName());
				
				List<WatchListItem> watches = profile.getItems();
				if (watches != null) {
					for (WatchListItem watch : watches) {
						writer.writeStartElement("watch");
						writeAttribute(writer, "path", watch.getPath());
						writeAttribute(writer, "name", watch.getName());
						// The width is written as decimal text, for example 80 becomes "80", which
						// the reader turns back into a number with parseInt.
						writeAttribute(writer, "colWidth", "" + watch.getColWidth());
						writer.writeEndElement();
					}
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			// Flushing comes before closing, so buffered XML reaches os before the writers are
			// closed.
			writer.flush();
			writer.close();
			xmlWriter.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing watch lists.", e);
		}
	}

	/**
	 * A null value leaves out the whole attribute. The reader then gets null, so an item with a
	 * null name reads back with a null name.
	 */
	private void writeAttribute(XMLStreamWriter writer, String name, String value)
			throws Exception {
		if (value == null)
			return;
		writer.writeAttribute(name, value);
	}
}
