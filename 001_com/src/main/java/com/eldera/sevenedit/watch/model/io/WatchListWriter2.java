/*
 * Writes one watch list to a file in the single-list format that WatchListReader2 reads. That is a
 * watch-list root with version and name, then one item element per entry with type, path and name.
 * A null list returns before the file is opened, so an existing file is left untouched.
 */
package com.eldera.sevenedit.watch.model.io;

import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchListItem;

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
			if (watchList == null) {
				return;
			}
			// Opening the stream creates the file or truncates it before any XML is written.
			FileOutputStream os = new FileOutputStream(file);
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("watch-list");
			writeAttribute(writer, "version", "1.0");
			// A null name omits this attribute, and WatchListReader2 then rejects the file with
			// "Name is missing".
			writeAttribute(writer, "name", watchList.getName());
			List<WatchListItem> watches = watchList.getItems();
			if (watches != null) {
				for (WatchListItem watch : watches) {
					writer.writeStartElement("item");
					writeAttribute(writer, "type", watchTypeToString(watch.getType()));
					writeAttribute(writer, "path", watch.getPath());
					writeAttribute(writer, "name", watch.getName());
					writer.writeEndElement();
				}
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			// The XML writer is flushed and closed before the file stream, so the buffered text
			// reaches the file first.
			writer.flush();
			writer.close();
			os.close();
		} catch (Exception e) {
			throw new RuntimeException("Error writing watch list.", e);
		}
	}

	/**
	 * 2 becomes "fc", and every other value becomes "fp".
	 */
	private static String watchTypeToString(int type) {
		if (type == 2) {
			return "fc";
		} else if (type == 1) {
			return "fp";
		}
		return "fp";
	}

	private static void writeAttribute(XMLStreamWriter writer, String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		writer.writeAttribute(name, value);
	}
}
