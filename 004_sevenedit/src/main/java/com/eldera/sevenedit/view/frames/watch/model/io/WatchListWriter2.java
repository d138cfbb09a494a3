/*
 * Writes one watch list to a file in the watch-list format that WatchListReader2 reads. The root
 * holds version 1.0 and the list name, and each item becomes an item element with path and name.
 * Column widths are not saved, so reading the file back gives every item a width of 80.
 */
package com.eldera.sevenedit.view.frames.watch.model.io;

import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class WatchListWriter2 {

	public static void write(WatchList watchList, File file) {
		try {
			if (watchList == null)
				return;
			// The file is opened, and so created or truncated, only after the null check.
			FileOutputStream os = new FileOutputStream(file);
			XMLStreamWriter writer = XMLOutputFactory.newInstance()
					.createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
				
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("watch-list");
			writeAttribute(writer, "version", "1.0");
			writeAttribute(writer, "name", watchList.getName());
			List<WatchListItem> watches = watchList.getItems();
			if (watches != null) {
				for (WatchListItem watch : watches) {
					writer.writeStartElement("item");
					writeAttribute(writer, "path", watch.getPath());
					writeAttribute(writer, "name", watch.getName());
					writer.writeEndElement();
				}
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			// The XML writer is closed before the file stream, after its buffered output has been
			// flushed.
			writer.close();
			os.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing watch list.", e);
		}
	}

	/**
	 * Skipping a null value leaves the attribute out, and WatchListReader2 then reads it as null.
	 */
	private static void writeAttribute(XMLStreamWriter writer, String name, String value)
			throws Exception {
		if (value == null)
			return;
		writer.writeAttribute(name, value);
	}
}
